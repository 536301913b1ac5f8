/*
 * An empty package-private class with no fields or methods.
 */
package com.oblaren.winguo.hybrid3;

class LoaderPlaceholder
{
}
