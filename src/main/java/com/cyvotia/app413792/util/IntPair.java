/*
 * Mutable holder of two public ints, both starting at 0.
 */
package com.cyvotia.app413792.util;

public final class IntPair {
    public int first;
    public int second;
}
