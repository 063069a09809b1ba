/*
 * Fixed address holder for ResourceLoader.load; the string is returned unchanged, including null.
 */
package com.cyvotia.app413792.resource;

final public class SimpleAddress implements Addressable {

	private String address;
	
	public SimpleAddress(final String strAddress) {
		address = strAddress;
	}

	@Override
	public final String getAddress() {
		return address;
	}

}
