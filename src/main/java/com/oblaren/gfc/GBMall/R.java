package com.oblaren.gfc.GBMall;

public final class R {
}
