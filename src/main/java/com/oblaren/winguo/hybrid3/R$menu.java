/*
 * Holds the IDs of four menu resources, type byte 0x0f, which a menu inflater expands into menu
 * items.
 */
package com.oblaren.winguo.hybrid3;

public final class R$menu {
    public static final int lifeplatform_zxing_capture = 0x7f0f0000;
    public static final int lifeplatform_zxing_encode = 0x7f0f0001;
    public static final int lifeplatform_zxing_history = 0x7f0f0002;
    public static final int lifeplatform_zxing_main = 0x7f0f0003;
}
