/*
 * Comparison names a dependency statement may use to decide whether its dependent statement runs.
 */
package com.cyvotia.app413792.script;

public enum Condition
{
    equal,
    greaterthan,
    greaterthanequal,
    lessthanequal,
    lessthan,
    notequal,
    exists,
    column_exists
}
