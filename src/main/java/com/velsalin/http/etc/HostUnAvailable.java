/*
 * Checked exception that XProcessor throws in place of any other failure during a request,
 * carrying only the host address.
 */
package com.velsalin.http.etc;

public class HostUnAvailable extends Exception {
	
	private static final long serialVersionUID = 2319747227212777363L;

	public HostUnAvailable() {
		super();
	}
	
	public HostUnAvailable(String message) {
		super(message);
	}
}
