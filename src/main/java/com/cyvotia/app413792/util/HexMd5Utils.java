/*
 * Computes the MD5 digest of a string's default-charset bytes as lowercase hex, or returns an
 * empty string when MD5 is not available.
 */
package com.cyvotia.app413792.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.cyvotia.app413792.error.ErrorReporter;

public final class HexMd5Utils {

	public static final String md5Hex(String text) {
	    StringBuilder sb = new StringBuilder();
	    
	    try {
	    	MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());
            
            byte[] digest = md.digest();
            
            
            for (int i = 0; i < digest.length; i++) {

                // Masking with 0xFF turns the signed byte into 0 to 255; a single digit is padded,
                // so 0x0A becomes "0a" and the result is always 32 characters.
                String hex = Integer.toHexString(0xFF & digest[i]);
                if (hex.length() == 1) {
                    sb.append("0");
                }
                sb.append(hex);
            }
	    } catch (NoSuchAlgorithmException e) {
            ErrorReporter.report(e);
            return "";
	    }
	    
	    return sb.toString();
	}

}
