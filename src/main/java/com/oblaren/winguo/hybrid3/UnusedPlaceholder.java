package com.oblaren.winguo.hybrid3;

/**
 * Declares a package-private class with no members.
 */
class UnusedPlaceholder {
}
