package com.velsalin.http.topup;

/**
 * One top-up voucher: its serial and PIN, its face value and the value after the discount.
 */
public class Voucher {

	String serial;
	String pin;
	double pinvalue;
	double discounted;

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public double getPinvalue() {
		return pinvalue;
	}

	public void setPinvalue(double pinvalue) {
		this.pinvalue = pinvalue;
	}

	public double getDiscounted() {
		return discounted;
	}

	public void setDiscounted(double discounted) {
		this.discounted = discounted;
	}
}
