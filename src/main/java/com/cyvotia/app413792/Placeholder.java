package com.cyvotia.app413792;

/**
 * Final class with no members; it carries no state or behavior.
 */
public final class Placeholder {
}
