/*
 * Statement kinds; select is the default for dependency checks.
 */
package com.cyvotia.app413792.script;

public enum StatementMode
{
    select,
    update,
    insert
}
