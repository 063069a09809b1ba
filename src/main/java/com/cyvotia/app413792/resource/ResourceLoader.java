/*
 * Downloads an addressed resource into memory and hands the bytes to a subclass parser. The
 * outcome is recorded as flags on a result object that the subclass creates. The downloader's code
 * becomes the result's flags, and parsing runs only when the masked bits equal 0x01000000. Parser
 * exceptions are reported and mapped to fixed failure flags instead of being thrown.
 */
package com.cyvotia.app413792.resource;

import com.cyvotia.app413792.callback.ResultCallback;
import com.cyvotia.app413792.net.Downloader;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.log.LoggerModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class ResourceLoader {

	private Downloader downloader;

	public ResourceLoader(Downloader downloader) {
		this.downloader = downloader;
	}

	public final Flagged load(Addressable res, ResultCallback listener) {
		final Flagged result = createResult();
		final String address = res.getAddress();

		OutputStream os = null;
		byte[] data = null;
		try {
			os = new ByteArrayOutputStream();

			LoggerModule.getLogger().debug("Writing data to memory buffer");
			// If download throws, the finally block still closes the buffer, and the exception
			// then propagates out of load.
			int resultCode = downloader.download(address, os, listener);
			result.setFlags(resultCode);

			data = ((ByteArrayOutputStream) os).toByteArray();
			LoggerModule.getLogger().debug("Data written to memory buffer");
		} finally {
			try {
				os.close();
			} catch (IOException ex) {
				ErrorReporter.report(ex);
			}
		}

		// parse only when the download reported success
		int flags = result.getFlags();
		// For example, 268435456 masked gives 268435456, so load returns early and the downloaded
		// data goes unparsed.
		if ((flags & 0x11000000) != 16777216) {
			return result;
		}

		final InputStream is = new ByteArrayInputStream(data);

		try {
			parse(result, res, is);
		} catch (SAXException ex) {
			result.setFlags(268435729);
			ErrorReporter.report(ex);

		} catch (DOMException ex) {
			result.setFlags(268435729);
			ErrorReporter.report(ex);

		} catch (ParserConfigurationException ex) {
			result.setFlags(268439569);
			ErrorReporter.report(ex);

		} catch (Exception ex) {
			ErrorReporter.logError("Connection failure " + res.getAddress(), ex);
			result.setFlags(268435473);

		} finally {
			try {
				is.close();
			} catch (IOException ex) {
				ErrorReporter.report(ex);
			}
		}

		return result;
	}

	public abstract void parse(Flagged result, Addressable res, InputStream is) throws SAXException, DOMException, ParserConfigurationException;

	public abstract Flagged createResult();

}
