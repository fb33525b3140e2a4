/*
 * Checked exception that XProcessor throws when the host answers with a status other than 200,
 * passed on to callers unchanged.
 */
package com.velsalin.http.etc;

public class HostRuntimeError extends Exception {
	
	private static final long serialVersionUID = 6624805352649491814L;

	public HostRuntimeError() {
		super();
	}
	
	public HostRuntimeError(String message) {
		super(message);
	}
}
