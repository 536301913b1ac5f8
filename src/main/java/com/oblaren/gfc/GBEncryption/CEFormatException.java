/*
 * Defines an IOException subtype that carries a caller-supplied message.
 */
package com.oblaren.gfc.GBEncryption;

import java.io.IOException;

public class CEFormatException extends IOException {

	public CEFormatException(String mes) {
		super(mes);
	}
}
