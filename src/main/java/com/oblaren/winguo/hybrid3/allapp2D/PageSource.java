/*
 * Supplies a page child count and the view for a page index.
 */
package com.oblaren.winguo.hybrid3.allapp2D;

import android.view.View;

interface PageSource {
    int getPageChildCount();

    View getPageView(int page);
}
