/*
 * Turns integer result codes into text in two ways: getMessage returns the symbolic name, and
 * getLocalizedMessage returns a string resource when one is registered, otherwise that name. Both
 * tables are built once in the static initializer and are only read afterwards.
 */
package com.cyvotia.app413792.cache;

import android.content.Context;

import com.cyvotia.app413792.R;

import java.util.Map;
import java.util.TreeMap;

/**
 * Maps result codes to their names and, where available, to localized
 * messages.
 */
public final class ResultMessages {

    /**
     * Every RESULT_FAIL code has a resource id here; FAIL, SUCCESS, RESULT_NEW and the
     * RESULT_SUCCESS codes have none, so they fall back to their names.
     */
    private static final Map resourceIds;
    private static Map messages;
    
    static {
    	resourceIds = new TreeMap();
    	messages = new TreeMap();
    
    	resourceIds.put(Integer.valueOf(268435457), R.string.RESULT_FAIL_NOT_FOUND);
    	resourceIds.put(Integer.valueOf(268435472), R.string.RESULT_FAIL_OUT_OF_MEMORY);
    	resourceIds.put(Integer.valueOf(268435473), R.string.RESULT_FAIL_IO_ERROR);
    	resourceIds.put(Integer.valueOf(268435712), R.string.RESULT_FAIL_UNKNOWN);
    	resourceIds.put(Integer.valueOf(268439552), R.string.RESULT_FAIL_TIMEOUT);
    	resourceIds.put(Integer.valueOf(268439553), R.string.RESULT_FAIL_INVALID_URL);
    	resourceIds.put(Integer.valueOf(268435713), R.string.RESULT_FAIL_NO_PROVIDER);
        resourceIds.put(Integer.valueOf(268439568), R.string.RESULT_FAIL_DATA_TOO_LARGE);
        resourceIds.put(Integer.valueOf(268439569), R.string.RESULT_FAIL_INTERNAL_ERROR);
    	resourceIds.put(Integer.valueOf(268435729), R.string.RESULT_FAIL_BAD_FEED);
    	resourceIds.put(Integer.valueOf(268439824), R.string.RESULT_FAIL_NO_CONNECTION);
    	
    	// Autoboxing makes these keys Integer, matching the Integer.valueOf keys above; a key of
    	// another numeric type would throw ClassCastException when the TreeMap compares it.
    	messages.put(268435456, "FAIL");
    	messages.put(16777216, "SUCCESS");
    	messages.put(17895697, "RESULT_NEW");
    	messages.put(16777217, "RESULT_SUCCESS");
    	messages.put(16777232, "RESULT_SUCCESS_CACHE");
    	messages.put(16777233, "RESULT_SUCCESS_FILE");
    	messages.put(268435457, "RESULT_FAIL_NOT_FOUND");
    	messages.put(268435472, "RESULT_FAIL_OUT_OF_MEMORY");
    	messages.put(268435473, "RESULT_FAIL_IO_ERROR");
    	messages.put(268435712, "RESULT_FAIL_UNKNOWN");
    	messages.put(268435713, "RESULT_FAIL_NO_PROVIDER");
    	messages.put(268439568, "RESULT_FAIL_DATA_TOO_LARGE");
    	messages.put(268439552, "RESULT_FAIL_TIMEOUT");
    	messages.put(268439553, "RESULT_FAIL_INVALID_URL");
    	messages.put(268439569, "RESULT_FAIL_INTERNAL_ERROR");
    	messages.put(268435729, "RESULT_FAIL_BAD_FEED");
    	messages.put(268439824, "RESULT_FAIL_NO_CONNECTION");
    }
    
    /**
     * Returns the name of the given result code, or null if the code is unknown.
     * @param resultCode
     * @return
     */
    public static final String getMessage(int resultCode) {
    	// The int argument is boxed to Integer for the TreeMap lookup.
    	return (String) messages.get(resultCode);
    }
    
    public static final String getLocalizedMessage(Context context, int resultCode) {
		// Example: 268435457 finds a resource and returns the localized text, 16777216 has none
		// and returns SUCCESS, and a code in neither table returns null.
		if (resourceIds.get(Integer.valueOf(resultCode)) != null) {
			return context.getString((Integer) resourceIds.get(Integer.valueOf(resultCode)));
		}
		
		// fall back to the name of the result code
		return getMessage(resultCode);
    }
}
