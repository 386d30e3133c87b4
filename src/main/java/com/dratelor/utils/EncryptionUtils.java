package com.dratelor.utils;

import android.util.Log;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signing of the community requests: AES (ECB, PKCS5 padding) over the message and HMAC-SHA1
 * over the cipher text. A missing or unusable key gives an empty result.
 */
public class EncryptionUtils {
	private static final String TAG = "EncryptionUtils";

	public static byte[] aesEncrypt(byte[] data, byte[] key) {
		if (key == null || key.length == 0) {
			return new byte[0];
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			Log.e(TAG, "aesEncrypt", e);
			return new byte[0];
		}
	}

	public static byte[] hmacSha1(byte[] data, byte[] key) {
		if (key == null || key.length == 0) {
			return new byte[0];
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key, "HmacSHA1"));
			return mac.doFinal(data);
		} catch (GeneralSecurityException e) {
			Log.e(TAG, "hmacSha1", e);
			return new byte[0];
		}
	}
}
