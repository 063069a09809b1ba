package com.cyvotia.app413792.resource;

/**
 * ResourceLoader passes this address straight to the downloader.
 */
public interface Addressable {

	/**
	 * Get the address for this object. This is mostly used to open a stream to the resource.
	 * 
	 * @return the address
	 */
	public String getAddress();

}
