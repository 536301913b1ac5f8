/*
 * Supplies an order's payment data string; Serializable, so it fits Intent extras.
 */
package com.oblaren.gfc.GBMall.pay;

import java.io.Serializable;

public interface PayOrderSource extends Serializable {
	public String getPayData();
}
