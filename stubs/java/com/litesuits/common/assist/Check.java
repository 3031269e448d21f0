// Stand-in for LiteSuits common's Check (com.litesuits.common, not served): null and empty tests.
package com.litesuits.common.assist;

import java.util.Collection;
import java.util.Map;

public class Check {
    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }
}
