/*
 * Static helpers that turn bytes into Base64 text and back, all using one shared set of flags.
 */
package com.cyvotia.app413792.util;

import android.util.Base64;

/**
 * URL-safe Base64 without line breaks, so the encoded text holds none of the separators the
 * stores write between fields ('|', ':', ',', newline) and can name a file.
 */
public final class Codec {

	/**
	 * URL_SAFE writes '-' and '_' where standard Base64 writes '+' and '/'; NO_WRAP keeps the
	 * whole output on one line.
	 */
	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

	public static final String encode(byte[] data) {
		return Base64.encodeToString(data, FLAGS);
	}

	public static final byte[] encodeToBytes(byte[] data) {
		return Base64.encode(data, FLAGS);
	}

	/**
	 * Characters outside the alphabet, such as the line ends readLines leaves, are skipped.
	 */
	public static final byte[] decode(String text) {
		return Base64.decode(text, FLAGS);
	}

	public static final String decodeToString(String text) {
		// The bytes become a String in the platform's default charset, so text only round-trips if
		// it was encoded from that charset.
		return new String(decode(text));
	}
}
