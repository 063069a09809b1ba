/*
 * An empty abstract base type with no members; subclasses supply any behavior.
 */
package com.cyvotia.app413792.ui;

public abstract class OnSizeChangeListener {
}
