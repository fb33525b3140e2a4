/*
 * Carries a virtual-card account request out and the switch's answer back in the same type:
 * XProcessor.process takes one and returns a VCardRequest filled from the reply. The caller sets
 * requestType, such as TransCode.ACCOUNTQUERY, and the value to look up, such as accountNumber. A
 * successful reply fills the names, card number, balance and status. The fields hold no logic or
 * checks, and all strings start null.
 */
package com.velsalin.http.etc;

/**
 * A virtual-card account request sent to vcardrequest.jsp, and its answer. The client's request
 * type travels as the Command element and is read back on the other side as the command. The
 * response stays -1 until one is read; 0 means success.
 */
public class VCardRequest {

	String requestType;
	String command;
	String accountNumber;
	String mobileNumber;
	/**
	 * Holds clear text once a reply is read: renderVCard decrypts an encrypted FirstName element
	 * under the key, as XUtilityTest shows with 'Jane'.
	 */
	String firstName;
	String lastName;
	String controlId;
	String agentId;
	String schemeCode;
	String cardNumber;
	String cardPin;
	String cardExpiration;
	String otherReference;
	String customString;
	/**
	 * Free text: a status with '&', such as 'ACTIVE & OK', comes through the XML round trip
	 * unchanged.
	 */
	String status;
	/**
	 * A double has no unset state, so a zero balance and one never filled look the same; read it
	 * only when response is 0.
	 */
	double cardBalance;
	int response = -1;

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getControlId() {
		return controlId;
	}

	public void setControlId(String controlId) {
		this.controlId = controlId;
	}

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public String getSchemeCode() {
		return schemeCode;
	}

	public void setSchemeCode(String schemeCode) {
		this.schemeCode = schemeCode;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getCardPin() {
		return cardPin;
	}

	public void setCardPin(String cardPin) {
		this.cardPin = cardPin;
	}

	public String getCardExpiration() {
		return cardExpiration;
	}

	public void setCardExpiration(String cardExpiration) {
		this.cardExpiration = cardExpiration;
	}

	public String getOtherReference() {
		return otherReference;
	}

	public void setOtherReference(String otherReference) {
		this.otherReference = otherReference;
	}

	public String getCustomString() {
		return customString;
	}

	public void setCustomString(String customString) {
		this.customString = customString;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public double getCardBalance() {
		return cardBalance;
	}

	public void setCardBalance(double cardBalance) {
		this.cardBalance = cardBalance;
	}

	public int getResponse() {
		return response;
	}

	public void setResponse(int response) {
		this.response = response;
	}
}
