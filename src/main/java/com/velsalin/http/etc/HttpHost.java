package com.velsalin.http.etc;

/**
 * The card switch that XProcessor talks to: its address, port and web context, and the key that
 * the request fields are encrypted under. Requests go to
 * http://serverAddress:port/context/page.
 */
public class HttpHost {

	String serverAddress;
	int port = 9999;
	String secureKey;
	String context = "switch";

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getSecureKey() {
		return secureKey;
	}

	public void setSecureKey(String secureKey) {
		this.secureKey = secureKey;
	}

	public String getContext() {
		return context;
	}
}
