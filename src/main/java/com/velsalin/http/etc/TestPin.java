/*
 * Decrypts two fixed encoded strings with PBEncryptor under the given key and prints the results.
 */
package com.velsalin.http.etc;

import ecard.E_SECURE;

public class TestPin {
	public static void main( String[] args ) {
		new TestPin().run();
	}
	public void run() {
	    E_SECURE eSecure = new E_SECURE();
	    PBEncryptor et = new PBEncryptor();
	    System.out.println(et.PBDecrypt("fXL8+2KvLLg=","YOUR_SECURE_KEY"));
	    System.out.println(et.PBDecrypt("cmjhh5duuiNyT8d41kdNjQ==","YOUR_SECURE_KEY"));
	 }
}
