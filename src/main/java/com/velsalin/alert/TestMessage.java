/*
 * Sends one sample email-type Message through XProcessor's Message overload and prints the result
 * code. That code is 0 when the host's reply contains OK and -1 otherwise. Failures to reach the
 * host arrive as exceptions and are printed.
 */
package com.velsalin.alert;

import com.velsalin.http.etc.HttpHost;
import com.velsalin.http.etc.XProcessor;

public class TestMessage {
	public static void main(String args[]){
		XProcessor processor = new XProcessor();
		Message message = new Message();
		
		HttpHost host = new HttpHost();
		// The host address comes from the switch.address system property, falling back to a
		// built-in default.
		host.setServerAddress(System.getProperty("switch.address", "172.16.10.134"));
		host.setPort(9999);
		
		try{
			message.setMessageId("123455511233");
			message.setMessageFrom("alert@mailer.example");
			message.setMessageTo("recipient@mailer.example");
			message.setMessageBody("Settlement position has been posted,pls check your mail");
			message.setMessageHeader("Settlement");
			message.setMessageOwner("0110198102");
			message.setMessageType(MessageType.EMAIL);
			
			int ret = processor.process(host, message);
			
			System.out.println("Response code:" + ret);
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
