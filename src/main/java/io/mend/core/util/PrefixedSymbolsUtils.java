/*
 * Holds only the SymbolPrefix enum, whose constants key the member maps that IContainerInfo
 * implementations return.
 */
package io.mend.core.util;

public class PrefixedSymbolsUtils {

    /**
     * The kinds of symbol that members of a module are grouped by.
     */
    public enum SymbolPrefix {
        FUNCTION,
        TYPE,
        VARIABLE,
        MODULE,
        NAMESPACE,
        LINK,
        MACRO,
        EXTERNAL
    }
}
