/*
 * Declares an IOException subtype with only a no-argument constructor, carrying no message.
 */
package com.oblaren.gfc.GBEncryption;

import java.io.IOException;

public class CEStreamExhausted extends IOException {

}
