/*
 * Encrypts a string with DES in ECB mode and returns Base64 text suitable for a request parameter.
 */
package com.ellaza.zzzj.app.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DataUtil {
	/** DES/ECB/PKCS5Padding over the UTF-8 bytes of data, then Base64 on one line. */
	public static String encodeECBAsBase64String(String key, String data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec uses the first 8 bytes of the key's UTF-8 encoding and throws
		// InvalidKeyException when there are fewer.
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
