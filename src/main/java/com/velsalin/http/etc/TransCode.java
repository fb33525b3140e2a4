/*
 * String codes naming request types, set through XRequest.setTransCode and
 * VCardRequest.setRequestType, as TestClient does with BALANCE and ACCOUNTQUERY.
 */
package com.velsalin.http.etc;

public class TransCode {
	
	public final static String BILLSERVICE = "BIS";
	public final static String LOAD = "D";
	public final static String UNLOAD = "U";
	
	/**
	 * Unlike the three above, these fields are not final, so an assignment anywhere changes the
	 * code that every later request reads.
	 */
	public static String CASHOUT = "CO";
	public static String EFT = "T";
	public static String EFT_NORMAL = "N";
	public static String EFTA = "A";
	public static String EFTA_OFF = "AO";
	public static String PAYMENT = "P";
	public static String BALANCE = "B";
	public static String STATEMENT = "S";
	public static String FULLSTATEMENT = "FS";
	public static String REVERSAL = "R";
	public static String VERIFYCARD = "V";
	public static String CARDQUERY = "CQ";
	public static String TRANSQUERY = "TQ";
	public static String ACCOUNTQUERY = "AQ";
	public static String CHANGEPIN = "C";
	public static String MOBILECARD = "RMC";
	public static String VMOBILECARD = "VMC";
	public static String BANKSERVICE = "BS";
	public static String NOTIFICATION = "NFC";
	
	public static String LINKCARD = "LC";
	public static String INSERT = "INS";
}
