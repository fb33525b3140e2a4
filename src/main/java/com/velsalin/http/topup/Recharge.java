/*
 * Holds one top-up request and its result: the network, reference, unit, quantity, target phone,
 * stock owner and command code going out, and a response code plus a voucher list coming back.
 * setVouchers turns a delimited string into Voucher objects and appends them to the shared list
 * that getVouchers hands out.
 */
package com.velsalin.http.topup;

import com.velsalin.http.etc.PBEncryptor;

import java.util.ArrayList;
import java.util.List;

public class Recharge {

	/**
	 * Values for the command field, set through setCommand; TestRecharge sends LOCK.
	 */
	public static String LOCK="1";
	public static String UNLOCK="2";
	public static String SOLD="3";
	public static String REPRINT="4";
	
	String network="";
	String reference="";
	/**
	 * Stays -1 until setResponse is called; TestRecharge reads vouchers only when it is 0.
	 */
	int response=-1;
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

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	String targetPhone="";

	public String getTargetPhone() {
		return targetPhone;
	}

	public void setTargetPhone(String targetPhone) {
		this.targetPhone = targetPhone;
	}

	
	String stockOwner="";

	public String getStockOwner() {
		return stockOwner;
	}


	public void setStockOwner(String stockOwner) {
		this.stockOwner = stockOwner;

	}
	int quantity=0;
	String unit="";
	
	String command="";

	/**
	 * getVouchers returns this same list rather than a copy, and each setVouchers call appends to
	 * it without clearing it.
	 */
	ArrayList list = new ArrayList();
	
	public List getVouchers(){
		return list;
	}
	
	// Entries are "serial,encryptedPin,value,discounted" separated by ';'
	public void setVouchers(String vouchers){
		PBEncryptor crypt = new PBEncryptor();

		
		// An empty input still yields one entry, and any entry with fewer than four comma fields
		// throws ArrayIndexOutOfBoundsException at v[2]. Vouchers added before the failing entry
		// stay in the list.
		String[] line = vouchers.split(";");
		for (int i=0;i<line.length;i++){
			String[] v = line[i].split(",");
			
			System.out.println("SERIAL:"+v[0]);
			System.out.println("PIN VALUE:"+v[2]);
			System.out.println("PIN DISCOUNT:"+v[3]);
			
			// PBDecrypt receives the serial as its second argument alongside the encrypted pin.
			String cPin = crypt.PBDecrypt(v[1], v[0]);
			
			Voucher voucher = new Voucher();
			voucher.setSerial(v[0]);
			voucher.setPin(cPin);
			// A non-numeric value or discount throws NumberFormatException before this voucher is
			// added.
			voucher.setPinvalue(Double.parseDouble(v[2]));
			voucher.setDiscounted(Double.parseDouble(v[3]));
			
			list.add(voucher);
			
			
		}
	}
	
	
	public String getCommand() {
		return command;
	}
	public void setCommand(String command) {
		this.command = command;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}

	
	
}
