/*
 * Declares a package-private class with no fields or methods.
 */
package com.oblaren.winguo.hybrid3.theme;

class ThemeMarker {
};
