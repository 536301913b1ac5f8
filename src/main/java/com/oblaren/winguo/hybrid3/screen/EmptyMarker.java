/*
 * Declares an empty package-private class with no members.
 */
package com.oblaren.winguo.hybrid3.screen;

class EmptyMarker {
}
