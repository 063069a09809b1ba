/*
 * Renders a throwable's full stack trace, including causes, into a string.
 */
package com.cyvotia.app413792.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class ThrowableUtils {
    public static final String stackTraceToString(Throwable throwable) {
		// The message is returned only if flushing throws. The writer is typed as Writer, whose
		// flush declares IOException, which the catch needs. A null throwable throws here.
		String traceString = throwable.getMessage();
		Writer sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw, true);
		throwable.printStackTrace(pw);
		
		try {
			pw.flush();
			sw.flush();
			traceString = sw.toString();
        } catch(IOException ignored){
        }
        
        return traceString;
    }
}
