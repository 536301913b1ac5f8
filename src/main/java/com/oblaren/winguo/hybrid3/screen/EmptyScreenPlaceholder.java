/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.oblaren.winguo.hybrid3.screen;

class EmptyScreenPlaceholder {
}
