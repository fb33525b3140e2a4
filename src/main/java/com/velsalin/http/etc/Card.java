/*
 * Mutable holder of one card's details, carried by an XRequest; every field is a string with no
 * format check and starts null. The number and PIN set here come back unchanged through XUtility's
 * request round trip under a shared key.
 */
package com.velsalin.http.etc;

/**
 * The card of a transaction: number, PIN, new PIN (for a PIN change), expiration and account type.
 */
public class Card {

	String cardNumber;
	String cardPin;
	String newPin;
	String cardExpiration;
	String accountType;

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

	public String getNewPin() {
		return newPin;
	}

	public void setNewPin(String newPin) {
		this.newPin = newPin;
	}

	public String getCardExpiration() {
		return cardExpiration;
	}

	public void setCardExpiration(String cardExpiration) {
		this.cardExpiration = cardExpiration;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
}
