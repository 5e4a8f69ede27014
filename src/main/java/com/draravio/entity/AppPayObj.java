/*
 * A data bean holding the six values of a payment order result: partner id, prepay id, package
 * value, nonce, timestamp and signature. Every field is a String, the timestamp included, so no
 * conversion or validation happens in this class.
 */
package com.draravio.entity;

/**
 * 微信支付下单结果（prapayId 即 prepayId）
 */
public class AppPayObj {

	private String partnerId;
	private String prapayId;
	private String packageValue;
	private String nonceStr;
	private String timeStamp;
	private String sign;

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getPrapayId() {
		return prapayId;
	}

	public void setPrapayId(String prapayId) {
		this.prapayId = prapayId;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
