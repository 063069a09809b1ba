/*
 * Kinds of expected result a dependency statement may declare.
 */
package com.cyvotia.app413792.script;

public enum ReturnType
{
    string,
    integer,
    bool
}
