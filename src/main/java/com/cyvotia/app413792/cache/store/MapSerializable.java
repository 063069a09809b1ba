package com.cyvotia.app413792.cache.store;

import java.util.Map;

/**
 * Serializable object should implement this interface.  The
 * items in the map should be Strings that are available
 * for transport to a dynamic storage mechanism (file, persistent store, etc) so
 * it can be re-loaded into the object with all initial properties.
 */
public interface MapSerializable
{
	/**
	 * When reloading this persisted object from disk, this map stored
	 * is used to initialize the object after instantiating the class
	 * type from disk.
	 * 
	 * @param map the stored values.
	 */
	void fromMap (Map map);
	
	/**
	 * When saving to permanent media this item can be translated
	 * to a map which is then written to disk in some way.  This
	 * map is used to recreate the object (along with the class
	 * type information) to reinstantiate the object.
	 * 
	 * @return the values to store.
	 */
	Map toMap();
}
