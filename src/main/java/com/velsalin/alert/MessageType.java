/*
 * String codes that mark a Message's type; TestMessage sets EMAIL.
 */
package com.velsalin.alert;

public class MessageType {
	public static String SMS = "1";
	public static String EMAIL = "2";
	public static String REPORT = "3";
}
