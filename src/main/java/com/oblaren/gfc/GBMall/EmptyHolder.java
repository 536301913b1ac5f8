/*
 * Declares an empty package-private final class with no members or behavior.
 */
package com.oblaren.gfc.GBMall;

final class EmptyHolder {

}
