package com.velsalin.http.etc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * The password-based encryption of the fields that travel between client and switch. The key is
 * the password; the cipher text goes out as Base64. Nothing is thrown: a null text or key, a text
 * that is not Base64 or one made under another key gives null.
 */
public class PBEncryptor {
	private static final String ALGORITHM = "PBEWithMD5AndDES";
	private static final byte[] SALT = {(byte)0xB0, (byte)0x79, (byte)0x62, (byte)0x65, (byte)0xE7, (byte)0x6B, (byte)0x1F, (byte)0xE7};
	private static final int ITERATIONS = 1000;

	private Cipher getCipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(key.toCharArray())),
				new PBEParameterSpec(SALT, ITERATIONS));
		return cipher;
	}

	public String PBEncrypt(String text, String key) {
		try {
			byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(encrypted);
		} catch (Exception e) {
			return null;
		}
	}

	public String PBDecrypt(String text, String key) {
		try {
			byte[] decrypted = getCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text));
			return new String(decrypted, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
