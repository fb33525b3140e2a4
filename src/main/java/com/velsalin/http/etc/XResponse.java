/*
 * Filled by XProcessor from the switch's reply; a caller checks response first and then reads the
 * balance and the echoed reference, as XProcessorTest does.
 */
package com.velsalin.http.etc;

/**
 * The switch's answer to an XRequest. The response stays -1 until one is read; 0 means success.
 */
public class XResponse {

	int response = -1;
	String reference;
	/**
	 * Starts at 0.0 and has no unset state, so read it only after a 0 response.
	 */
	double balance;
	String statement;
	String message;
	String customXml;

	public int getResponse() {
		return response;
	}

	public void setResponse(int response) {
		this.response = response;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public String getStatement() {
		return statement;
	}

	public void setStatement(String statement) {
		this.statement = statement;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCustomXml() {
		return customXml;
	}

	public void setCustomXml(String customXml) {
		this.customXml = customXml;
	}
}
