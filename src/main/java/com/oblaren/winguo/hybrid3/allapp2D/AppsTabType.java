/*
 * Names the two kinds of content a tab can show.
 */
package com.oblaren.winguo.hybrid3.allapp2D;

public enum AppsTabType {
    Applications,
    Widgets
}
