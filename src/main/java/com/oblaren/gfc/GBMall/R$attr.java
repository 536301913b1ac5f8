/*
 * Declares no attribute resource constants; the class body is empty.
 */
package com.oblaren.gfc.GBMall;

public final class R$attr {}
