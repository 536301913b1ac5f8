/*
 * Holds five raw resource IDs, type byte 0x06, which are read as unparsed byte streams by opening
 * the ID through the platform's resource API.
 */
package com.oblaren.winguo.hybrid3;

public final class R$raw {
    public static final int gbime_hw_china_160d1 = 0x7f060000;
    public static final int gbime_hw_china_160d2 = 0x7f060001;
    public static final int gbime_v5_gbk = 0x7f060002;
    public static final int lifeplatform_zxing_beep = 0x7f060003;
    public static final int product_websearch_key_list = 0x7f060004;
}
