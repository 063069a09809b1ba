/*
 * Empty interface with no methods; DismissClickListener declares a field of this type.
 */
package com.cyvotia.app413792.util;

public interface DismissCallback {
	
}
