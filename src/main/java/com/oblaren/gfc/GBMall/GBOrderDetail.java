/*
 * Holds one order's id, display number, amount, goods name and hash. The XmlNode constructor reads
 * the first four from the order registration reply. The hash is not in that reply and is set
 * afterwards with setHash, as getOrder does. getPaymentIntent reads the amount, number and hash
 * from it.
 */
package com.oblaren.gfc.GBMall;

public class GBOrderDetail {
    /**
     * 订单id
     */
    private String orderId;

    /** 订单显示号 */
    private String orderNum;

    /** 支付金额 */
    private String amount;

    /** 商品名 */
    private String goodsName;

    /** 订单hash */
    private String hash;

	public GBOrderDetail(){

	}
	
	public GBOrderDetail(XmlNode node) {
		this.orderId = node.findChild("order_id").getNodeValue();
		this.orderNum = node.findChild("order_number").getNodeValue();
		this.amount = node.findChild("order_amount").getNodeValue();
		this.goodsName = node.findChild("item_name").getNodeValue();
	}

	public String getAmount() {
		return amount;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getHash() {
		return hash;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
}
