package com.velsalin.http.etc;

import com.velsalin.alert.Message;
import com.velsalin.http.topup.Recharge;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class XProcessor {
	private HttpURLConnection connection = null;
	private URL urlObject = null;
	private BufferedReader in = null;
	/**
	 * 60 * 1000 ms gives 60 seconds to establish the connection.
	 */
	int connectTimeout = 60 * 1000;
	/**
	 * 300 * 1000 ms gives 5 minutes of waiting on a read of the reply before it times out.
	 */
	int socketTimeout = 300 * 1000;

	
	public XProcessor() {

	}
	
	/**
	 * XRequest overload: sends to autoswitch.jsp and returns the XResponse that XUtility builds
	 * from the body and the secure key.
	 */
	public XResponse process(HttpHost host, XRequest trans)  throws Exception{
		XResponse response = new XResponse();
		XUtility utility = new XUtility();
		String autoServlet = "autoswitch.jsp";

		String resp = "-1";

		try
		{
			// The XML is appended after ?xml= exactly as XUtility returns it.
			String url = "http://" + host.getServerAddress() + ":" + host.getPort() + "/"+host.getContext()+"/" + autoServlet + "?xml=" +utility.getXMLRequest(trans, host.getSecureKey());
	  		  
			urlObject = new URL(url);
	  		connection = (HttpURLConnection) urlObject.openConnection();
	  		connection.setConnectTimeout(this.connectTimeout);
	  		connection.setReadTimeout(this.socketTimeout);
	  		connection.setDoInput(true);
	  		connection.connect();

	  		int responseCode = connection.getResponseCode();
	  		if (responseCode == HttpURLConnection.HTTP_OK) {
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				StringBuffer buildStr = new StringBuffer();
				// readLine strips line breaks, so the body is passed on as a single string.
				while ((resp = in.readLine()) != null) {
					buildStr.append(resp);
				}
				in.close();
				resp = buildStr.toString();
  
  				response = utility.getResponse(resp, host.getSecureKey());
			} else {
			    System.out.println("AutoProcessor::proceed() - Connection Failed: " + host.getServerAddress() + ", Error:" + responseCode);
		        resp = "";
		        
		        // This is thrown inside the try, so the catch below must let it through.
		        throw new HostRuntimeError("Internal Host error please check with the provider");
			}
			
		}catch (Exception eee) {
			// Without this check, the host-error exception thrown above would be replaced by
			// HostUnAvailable, and callers could no longer tell an HTTP status failure from an
			// unreachable host.
			if (eee instanceof HostRuntimeError) throw eee;
			System.out.println("AutoProcessor::process():"+eee);
			response.setResponse(-1);
			
	        throw new HostUnAvailable("Unable to reach host at "+host.getServerAddress());
		}

		return response;
	}
	
	/**
	 * Message overload: no secure key is used, the XML comes from getXMLMessage alone, and the
	 * result is a code rather than an object.
	 */
	public int process(HttpHost host, Message message)  throws Exception{
		int response = -1;
		XUtility utility = new XUtility();
		String autoServlet = "messager.jsp";

		String resp = "";

		try{
			String url = "http://" + host.getServerAddress() + ":" + host.getPort() + "/"+host.getContext()+"/" + autoServlet + "?xml=" +utility.getXMLMessage(message);
			urlObject = new URL(url);
	  		connection = (HttpURLConnection) urlObject.openConnection();
	  		connection.setConnectTimeout(this.connectTimeout);
	  		connection.setReadTimeout(this.socketTimeout);
	  		connection.setDoInput(true);
	  		connection.connect();
  
	  		int responseCode = connection.getResponseCode();
	  		if(responseCode == HttpURLConnection.HTTP_OK){
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				StringBuffer buildStr = new StringBuffer();
				while ((resp = in.readLine()) != null) {
					buildStr.append(resp);
				}
				in.close();
				resp = buildStr.toString();
	
				// Any body containing OK counts as success: a body of <status>OK</status> yields
				// 0, and an empty body yields -1.
				response = resp.indexOf("OK") > -1 ? 0 : -1;
			}else{
				System.out.println("XMessager::process() - Connection Failed: " + host.getServerAddress() + ", Error:" + responseCode);
		        response = -1;
		        throw new HostRuntimeError("Internal Host error please check with the provider");
			}
		}catch (Exception eee){
			if (eee instanceof HostRuntimeError) throw eee;
			System.out.println("XMessager::process():"+ eee);
			throw new HostUnAvailable("Unable to reach host at "+host.getServerAddress());
		}

		return response;
	}
	
	/**
	 * Recharge overload: same flow against recharge.jsp, returning the Recharge that
	 * renderRecharge builds from the body and the key.
	 */
	public Recharge process(HttpHost host, Recharge trans)  throws Exception{
		Recharge response = new Recharge();
		XUtility utility = new XUtility();
		String autoServlet = "recharge.jsp";

		String resp = "";

		try {
			String url = "http://" + host.getServerAddress() + ":" + host.getPort() + "/"+host.getContext() +"/" + autoServlet + "?xml=" +utility.getXMLRequest(trans, host.getSecureKey());
			
			urlObject = new URL(url);
	  		connection = (HttpURLConnection) urlObject.openConnection();
	  		connection.setConnectTimeout(this.connectTimeout);
	  		connection.setReadTimeout(this.socketTimeout);
	  		connection.setDoInput(true);
	  		connection.connect();
  
	  		int responseCode = connection.getResponseCode();
	  		if (responseCode == HttpURLConnection.HTTP_OK) {
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				StringBuffer buildStr = new StringBuffer();
				while ((resp = in.readLine()) != null) {
					buildStr.append(resp);
				}
				in.close();
				resp = buildStr.toString();
  
  				response = utility.renderRecharge(resp, host.getSecureKey());
  				
  				// The response is set to 0 only when at least one voucher came back; otherwise it
  				// keeps whatever renderRecharge set, and a null from renderRecharge is returned as
  				// null.
  				if(response != null && response.getVouchers().size()>0){
  					response.setResponse(0);
  				}
			} else {
		    System.out.println("AutoProcessor::proceed() - Connection Failed: " + host.getServerAddress() + ", Error:" + responseCode);
		        resp = "";
		        throw new HostRuntimeError("Internal Host error please check with the provider");
			}
		}catch (Exception eee) {
			if (eee instanceof HostRuntimeError) throw eee;
			System.out.println("AutoProcessor::process():" + eee);
			response.setResponse(-1);
	        eee.printStackTrace();
	        throw new HostUnAvailable("Unable to reach host at "+host.getServerAddress());
		}

		return response;
	}
	
	/**
	 * VCardRequest overload: same flow against vcardrequest.jsp, returning the VCardRequest that
	 * renderVCard builds, with whatever response code renderVCard set.
	 */
	public VCardRequest process(HttpHost host, VCardRequest vcard)  throws Exception{
		VCardRequest response = new VCardRequest();
		XUtility utility = new XUtility();
		String autoServlet = "vcardrequest.jsp";

		String resp = "";

		try {
			String url = "http://" + host.getServerAddress() + ":" + host.getPort() + "/"+host.getContext() +"/" + autoServlet + "?xml=" +utility.getXMLRequest(vcard, host.getSecureKey());
			
			urlObject = new URL(url);
	  		connection = (HttpURLConnection) urlObject.openConnection();
	  		connection.setConnectTimeout(this.connectTimeout);
	  		connection.setReadTimeout(this.socketTimeout);
	  		connection.setDoInput(true);
	  		connection.connect();
  
	  		int responseCode = connection.getResponseCode();
	  		if (responseCode == HttpURLConnection.HTTP_OK) {
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				StringBuffer buildStr = new StringBuffer();
				while ((resp = in.readLine()) != null) {
					buildStr.append(resp);
				}
				in.close();
				resp = buildStr.toString();
  
  				response = utility.renderVCard(resp, host.getSecureKey());
			} else {
			    System.out.println("AutoProcessor::proceed() - Connection Failed: " + host.getServerAddress() + ", Error:" + responseCode);
		        resp = "";
		        throw new HostRuntimeError("Internal Host error please check with the provider");
			}
		}catch (Exception eee) {
			if (eee instanceof HostRuntimeError) throw eee;
			System.out.println("AutoProcessor::process():" + eee);
			response.setResponse(-1);
	        eee.printStackTrace();
	        throw new HostUnAvailable("Unable to reach host at "+host.getServerAddress());
		}
		
		return response;
	}
}
