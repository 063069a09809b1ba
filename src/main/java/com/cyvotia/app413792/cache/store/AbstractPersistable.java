/*
 * Common base for objects saved and restored through a string map.
 */
package com.cyvotia.app413792.cache.store;

public abstract class AbstractPersistable implements MapSerializable
{
}
