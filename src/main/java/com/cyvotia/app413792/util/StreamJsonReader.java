package com.cyvotia.app413792.util;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class StreamJsonReader {
    public static final JSONObject readJson(InputStream in) throws IOException, JSONException {
	String stringBuffer = null;
	// The stream is read whole as UTF-8 and is not closed here.
	stringBuffer = StreamUtils.readString(in, "UTF-8");

	return new JSONObject(stringBuffer);
    }
}
