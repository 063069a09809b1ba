/*
 * Reads a text stream to the end, either into one string or into an array of lines. Neither method
 * closes the stream, so the caller still owns it.
 */
package com.cyvotia.app413792.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public final class StreamUtils {
    public static final String readString(InputStream is, String encoding) throws IOException {
	// A null stream gives an empty string, unlike readLines, which gives null.
	if (is == null) return "";

	StringBuilder sb = new StringBuilder();
	BufferedReader reader = null;

	reader = new BufferedReader(new InputStreamReader(is, encoding));
	String line;
	while ((line = reader.readLine()) != null) {
	    // Every line, the last one included, gets "\n", so "a\r\nb" comes back as "a\nb\n".
	    sb.append(line).append("\n");
	}
	return sb.toString();
    }
    
    public static final String[] readLines(InputStream is) throws IOException {
	if (is == null) return null;

	List<String> lines = new LinkedList<String>();

	BufferedReader reader = null;


	reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
	String line;
	while ((line = reader.readLine()) != null) {
	    // Each element keeps a trailing "\n", so joining the array reproduces readString's output.
	    lines.add(line + "\n");
	}
	return lines.toArray(new String[lines.size()]);
    }
}
