/*
 * Hashes strings with MD5 into 32 lowercase hex characters, reusing one class-wide digest created
 * at class load and retried on first use if that failed.
 */
package com.cyvotia.app413792.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.cyvotia.app413792.error.ErrorReporter;

public final class Md5Utils {

	private static MessageDigest digest = null;

	static {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
            ErrorReporter.report(e);
		}
	}
	public static String md5(String what) {
        try {
            if (digest == null) {
                digest = MessageDigest.getInstance("MD5");
            }

			byte[] msgDigest = digest.digest(what.getBytes());
			// Signum 1 keeps the number non-negative, and toString(16) drops leading zeros, so the
			// loop below pads back to 32 digits.
			BigInteger number = new BigInteger(1, msgDigest);
			String md5 = number.toString(16);

			while (md5.length() < 32)
				md5 = "0" + md5;

			return md5;
		} catch (NoSuchAlgorithmException e) {
			ErrorReporter.report(e);
		}
		// If MD5 is unavailable, the input string comes back unchanged.
		return what;
	}
}
