/*
 * Serializable holder for a pay request's fields: merchant and order details, amount, callback
 * addresses, charset and signature data. Every accessor is private, so code outside this class can
 * neither read nor set the fields through methods; the values move only with the object itself,
 * for example through Java serialization.
 */
package com.oblaren.gfc.GBMall.pay.securepay;

import java.io.Serializable;

// 支付请求对话对象
public final class PayRequest implements Serializable {
	/**
	 * Kept constant so serialized instances stay readable across builds after compatible field
	 * changes; it must change if the fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Labels for signType; the setter accepts any string, so nothing in this class limits signType
	 * to these two.
	 */
	public static final String SIGN_TYPE_RSA = "RSA";
	public static final String SIGN_TYPE_MD5 = "MD5";

	private String partnerId;// 商户号
	private String sellerEmail;// 收款人email
	private String orderNo;// 订单号
	private String orderBody;// 订单内容
	/**
	 * The amount is kept as text, with no numeric parsing or range check in this class.
	 */
	private String totalFee;// 订单金额
	private String paymentMethod;// 支付方式
	private String notifyUrl;// 通知路径
	private String service;// 支付请求
	private String inputCharset;// 字符编码集
	private String signType;// 签名方式
	/**
	 * Holds the signature text itself, separate from signType, which names the method used to make
	 * it.
	 */
	private String signContent;// 签名字符串

	private String returnUrl;// 跳转页面
	private String orderSubject;// 订单主题
	private String payType;// 支付方式
	private String extra;// 扩展字段
 
	private String getExtra() {
		return extra;
	}

	private void setExtra(String extra) {
		this.extra = extra;
	}

	private String getPayType() {
		return payType;
	}

	private void setPayType(String payType) {
		this.payType = payType;
	}

	private String getPartnerId() {
		return partnerId;
	}

	private void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	private String getSellerEmail() {
		return sellerEmail;
	}

	private void setSellerEmail(String sellerEmail) {
		this.sellerEmail = sellerEmail;
	}

	private String getOrderNo() {
		return orderNo;
	}

	private void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	private String getOrderSubject() {
		return orderSubject;
	}

	private void setOrderSubject(String orderSubject) {
		this.orderSubject = orderSubject;
	}

	private String getOrderBody() {
		return orderBody;
	}

	private void setOrderBody(String orderBody) {
		this.orderBody = orderBody;
	}

	private String getTotalFee() {
		return totalFee;
	}

	private void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	private String getNotifyUrl() {
		return notifyUrl;
	}

	private void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	private String getReturnUrl() {
		return returnUrl;
	}

	private void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	private String getSignType() {
		return signType;
	}

	private void setSignType(String signType) {
		this.signType = signType;
	}

	private String getService() {
		return service;
	}

	private void setService(String service) {
		this.service = service;
	}

	private String getInputCharset() {
		return inputCharset;
	}

	private void setInputCharset(String inputCharset) {
		this.inputCharset = inputCharset;
	}

	private String getPaymentMethod() {
		return paymentMethod;
	}

	private void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	private String getSignContent() {
		return signContent;
	}

	private void setSignContent(String signContent) {
		this.signContent = signContent;
	}

}
