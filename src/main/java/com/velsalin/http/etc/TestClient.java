/*
 * Runs two requests in sequence against a switch host: a card balance query through XProcessor's
 * XRequest overload, then an account query through its VCardRequest overload. Both use the same
 * host settings, including the secure key that XProcessor hands to XUtility when building each
 * request and reading each reply. An exception from either call skips the rest and is printed.
 */
package com.velsalin.http.etc;

public class TestClient {

	public static void main(String[] args) {
		XProcessor processor = new XProcessor();
		XRequest request = new XRequest();
		
		HttpHost host = new HttpHost();
		String key = "YOUR_SECURE_KEY";
		host.setServerAddress(System.getProperty("switch.address", "172.16.10.70"));
		host.setPort(9999);
		host.setSecureKey(key);
		
		try{
			
			
			Card card = new Card();
			
		    card.setCardNumber("0328888888888887");
		    card.setCardPin("8887");
		    card.setCardExpiration("112014");
		    request.setCard(card);
		    request.setReference("023RESET2987-111999-1113-11");
			request.setMerchantCode("");
			// A balance query carries no amount or fee, so both are zero.
			request.setTransAmount(0.0);
			request.setFee(0.0);
			request.setTransCode(TransCode.BALANCE);
		    request.setDescription("Test trans");
		    request.setOtherReference("11111111111");
		    request.setFeeCategory("");
		    request.setChannelId("02");
		    request.setCurrency("566");
		    
		   
	    	request.setTransDate("20130710092100");
		    
		    System.out.println("Response:: setCurrency " + request.getCurrency());
		    
		    XResponse response = processor.process(host, request);
		    System.out.println("Response code:" + response.getResponse());
		    System.out.println("Balance:" + response.getBalance());
			
		    VCardRequest vcardRequest = new VCardRequest();

			vcardRequest.setAccountNumber("1234567890");
			vcardRequest.setMobileNumber("2340000000000");
			vcardRequest.setFirstName("Jane");
			vcardRequest.setLastName("Doe");
			vcardRequest.setAgentId("08000000000");
			vcardRequest.setSchemeCode("011");
			vcardRequest.setOtherReference("1112222333333");
			vcardRequest.setRequestType(TransCode.ACCOUNTQUERY);
		    
		    // The object returned is the one XUtility builds from the reply, not vcardRequest
		    // itself.
		    VCardRequest vcardResponse = processor.process(host, vcardRequest);
		    
		    System.out.println("Response code:" + vcardResponse.getResponse());
		    System.out.println("Firstname:" + vcardResponse.getFirstName());
		    System.out.println("Lastname:" + vcardResponse.getLastName());
		    // Card details are printed only when the reply's response code is 0.
		    if(vcardResponse.getResponse() == 0)
			{
		    	System.out.println("CardNumber:" + vcardResponse.getCardNumber());
		    	System.out.println("Firstname:" + vcardResponse.getFirstName());
		    	System.out.println("Lastname:" + vcardResponse.getLastName());
		    	System.out.println("Balance:" + vcardResponse.getCardBalance());
		    	System.out.println("Status:" + vcardResponse.getStatus());
		    	System.out.println("Custom:" + vcardResponse.getCustomString());
		    	System.out.println("PIN:" + vcardResponse.getCardPin());
			}else{
		    	System.out.println("Failed");
			}
			
			
		}catch(Exception e){
			e.printStackTrace();
		}

	}

}
