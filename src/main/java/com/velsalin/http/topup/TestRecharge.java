/*
 * Sends one LOCK request for a single 100-unit MTN top-up through XProcessor.process to the host
 * named by the switch.address system property. It then prints the response code and reads the
 * voucher list only when that code is 0.
 */
package com.velsalin.http.topup;

import com.velsalin.http.etc.HttpHost;
import com.velsalin.http.etc.XProcessor;

import java.util.ArrayList;

public class TestRecharge {

	public TestRecharge() {
	}

	public static void main(String[] args) {
		HttpHost host= new HttpHost();
		
		// The system property overrides the built-in default address.
		host.setServerAddress(System.getProperty("switch.address", "172.16.10.5"));
		
		host.setSecureKey("SECURE_KEY");
		
		Recharge r = new Recharge();
		
		r.setReference("12342423423");
		r.setNetwork("MTN");
		r.setUnit("100");
		r.setQuantity(1);
		r.setTargetPhone("08000000000");
		r.setStockOwner("00000000");
		r.setCommand(Recharge.LOCK);
		
		XProcessor p = new XProcessor();
		
		try {
			Recharge response = p.process(host, r);
			
			System.out.println("Response::"+response.getResponse());
			
			if (response.getResponse()==0){
				
				// The cast holds because Recharge always keeps its vouchers in an ArrayList.
				ArrayList vouchers = (ArrayList)response.getVouchers();
				
			}
			
		} catch (Exception e){
			e.printStackTrace();
		}
	}

}
