/*
 * One card transaction as the client builds it. The caller fills the card, reference, trans code,
 * amount, fee and currency, and XUtility.getXMLRequest writes it under the host key as the xml
 * query of autoswitch.jsp. XUtility.renderRequest rebuilds it on the receiving side, and the
 * switch's answer comes back as an XResponse. The fields hold no logic and no checks.
 */
package com.velsalin.http.etc;

/**
 * One card transaction sent to autoswitch.jsp. The trans code is one of TransCode; amount and
 * fee are in the currency's units.
 */
public class XRequest {

	Card card;
	/**
	 * Echoed unchanged in the XResponse's reference, so a reply can be matched to its request.
	 */
	String reference;
	String merchantCode;
	String description;
	String transCode;
	String transDate;
	/**
	 * Amount and fee are both charged: in paymentTakesAmountAndFeeOffTheBalance, a payment of 50
	 * with a fee of 1.5 on a balance of 80 leaves 28.5.
	 */
	double transAmount;
	double fee;
	String feeCategory;
	String otherReference;
	String clientIp;
	String channelId;
	/**
	 * Surrounding spaces don't survive the XML round trip: ' 566 ' is read back as '566'.
	 */
	String currency;
	/**
	 * Markup in it, such as '<a>&b', is escaped on the way out and read back as the same text.
	 */
	String xmlString;
	String mac;
	String aquirerId;
	String billerId;

	public Card getCard() {
		return card;
	}

	public void setCard(Card card) {
		this.card = card;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getMerchantCode() {
		return merchantCode;
	}

	public void setMerchantCode(String merchantCode) {
		this.merchantCode = merchantCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTransCode() {
		return transCode;
	}

	public void setTransCode(String transCode) {
		this.transCode = transCode;
	}

	public String getTransDate() {
		return transDate;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public double getTransAmount() {
		return transAmount;
	}

	public void setTransAmount(double transAmount) {
		this.transAmount = transAmount;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public String getFeeCategory() {
		return feeCategory;
	}

	public void setFeeCategory(String feeCategory) {
		this.feeCategory = feeCategory;
	}

	public String getOtherReference() {
		return otherReference;
	}

	public void setOtherReference(String otherReference) {
		this.otherReference = otherReference;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getXmlString() {
		return xmlString;
	}

	public void setXmlString(String xmlString) {
		this.xmlString = xmlString;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getAquirerId() {
		return aquirerId;
	}

	public void setAquirerId(String aquirerId) {
		this.aquirerId = aquirerId;
	}

	public String getBillerId() {
		return billerId;
	}

	public void setBillerId(String billerId) {
		this.billerId = billerId;
	}
}
