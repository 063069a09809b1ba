/*
 * Reads the whole stream as UTF-8 and parses it as one JSON object; a null stream yields "", which
 * JSONObject rejects with JSONException.
 */
package com.cyvotia.app413792.util;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class StreamJsonReader {
    public static final JSONObject readJson(InputStream in) throws IOException, JSONException {
	return new JSONObject(StreamUtils.readString(in, "UTF-8"));
    }
}
