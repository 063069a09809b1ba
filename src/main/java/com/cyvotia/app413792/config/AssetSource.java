/*
 * Supplies a ConfigLoader with input by opening a named file from the app's bundled assets. Saving
 * writes nothing back; it only closes the stream it is handed, and skips a null one.
 */
package com.cyvotia.app413792.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class AssetSource extends ConfigLoader {

	private String assetName;
	
	public AssetSource(String assetName) {
		this.assetName = assetName;
	}

	@Override
	public InputStream openStream(Context ctx) throws IOException {
		return ctx.getAssets().open(assetName);
	}

	@Override
	public void onSave(Context ctx, InputStream is, JSONObject obj) throws IOException {
		if (is != null) {
			is.close();
		}
	}
	
	protected final String getAssetName() {
		return assetName;
	}

}
