/*
 * Checks that text encrypted under a key decrypts only under that key. Text that isn't Base64,
 * Base64 that is no cipher text of the key, and a null plain text all give null instead of
 * throwing.
 */
package com.velsalin.http.etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PBEncryptorTest {

	@Test
	public void decryptsOnlyUnderTheSameKey() {
		PBEncryptor crypt = new PBEncryptor();
		String encrypted = crypt.PBEncrypt("0328888888888887", "KEY-A");

		assertNotEquals("0328888888888887", encrypted);
		assertEquals("0328888888888887", crypt.PBDecrypt(encrypted, "KEY-A"));
		assertNotEquals("0328888888888887", crypt.PBDecrypt(encrypted, "KEY-B"));
		assertNull(crypt.PBDecrypt("not base64 at all!", "KEY-A"));
		assertNull(crypt.PBDecrypt("null", "KEY-A"));
		assertNull(crypt.PBEncrypt(null, "KEY-A"));
	}
}
