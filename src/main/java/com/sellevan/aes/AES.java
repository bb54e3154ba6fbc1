/*
 * Wraps each request's JSON and unwraps each reply in the screens; decrypt reverses exactly what
 * encrypt produces.
 */
package com.sellevan.aes;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a fixed key; the text is hex of a random 16-byte IV followed by the cipher bytes.
 */
public class AES {
	private static final SecretKeySpec KEY = new SecretKeySpec("sellevan-clerk16".getBytes(), "AES");

	public static String encrypt(String text) throws Exception {
		byte[] iv = new byte[16];
		// A new IV on every call, so the same text encrypts to different hex each time.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
		// Padding makes the body a multiple of 16: a 5-byte text gives a 16-byte body, so 32 bytes
		// and 64 hex chars in all.
		byte[] out = Arrays.copyOf(iv, 16 + body.length);
		System.arraycopy(body, 0, out, 16, body.length);
		StringBuilder hex = new StringBuilder();
		for (byte b : out) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	public static String decrypt(String text) throws Exception {
		// Two hex chars per byte; the input needs at least 32 chars to hold the IV.
		byte[] in = new byte[text.length() / 2];
		for (int i = 0; i < in.length; i++) {
			in[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(in, 0, 16));
		return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
	}
}
