/*
 * Mutable holder for one alert message: sender, recipient, header, body, type, owner and id, all
 * plain strings with no checks, each starting null. XUtility writes it to XML and reads it back
 * with the id kept, and DataAccess.log stores its sender, recipient and body as an smsin row, as
 * the tests expect.
 */
package com.velsalin.alert;

/**
 * An alert message: who sends it, to whom, its header, body and type (see MessageType).
 */
public class Message {

	/**
	 * Package-private, so classes in com.velsalin.alert can read and write these fields directly,
	 * around the accessors.
	 */
	String messageId;
	String messageHeader;
	String messageFrom;
	String messageTo;
	String messageBody;
	String messageType;
	String messageOwner;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageHeader() {
		return messageHeader;
	}

	public void setMessageHeader(String messageHeader) {
		this.messageHeader = messageHeader;
	}

	public String getMessageFrom() {
		return messageFrom;
	}

	public void setMessageFrom(String messageFrom) {
		this.messageFrom = messageFrom;
	}

	public String getMessageTo() {
		return messageTo;
	}

	public void setMessageTo(String messageTo) {
		this.messageTo = messageTo;
	}

	public String getMessageBody() {
		return messageBody;
	}

	public void setMessageBody(String messageBody) {
		this.messageBody = messageBody;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getMessageOwner() {
		return messageOwner;
	}

	public void setMessageOwner(String messageOwner) {
		this.messageOwner = messageOwner;
	}
}
