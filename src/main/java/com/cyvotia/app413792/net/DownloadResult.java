/*
 * Holds the result of open(): a status code, a body stream that is set on success, and a content
 * length that stays -1 when unknown.
 */
package com.cyvotia.app413792.net;

import java.io.InputStream;

public final class DownloadResult {
	public int status;
	public InputStream stream;
	public long contentLength = -1;
}
