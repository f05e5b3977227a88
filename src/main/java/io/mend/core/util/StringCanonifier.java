/*
 * Hands back one shared instance per distinct string through a static Guava interner, so equal
 * names can be compared with ==.
 */
package io.mend.core.util;

import com.google.common.collect.Interner;
import com.google.common.collect.Interners;

/**
 * Name canonification: equal strings are handed back as one and the same instance.
 */
public class StringCanonifier {

    /**
     * Weak references let an unused canonical string be garbage-collected.
     */
    private static final Interner<String> INTERNER = Interners.newWeakInterner();

    /**
     * @return The canonical instance equal to {@code str}, or {@code null} for {@code null}.
     */
    public static String get(final String str) {
        return null == str ? null : INTERNER.intern(str);
    }
}
