// Stand-in for the native engine "AppModel" (not to be had): the table of native pointers.
package com.ralvetix.engine;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Thread-safe table long -> Java object; delete_* drops only the handle, never the object. */
public final class Handles {
    private static final ConcurrentHashMap<Long, Object> TABLE = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(0x1000);

    private Handles() {
    }

    /** A new handle for o (0 for null). */
    public static long put(Object o) {
        if (o == null) {
            return 0;
        }
        long h = NEXT.incrementAndGet();
        TABLE.put(h, o);
        return h;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(long h) {
        return h == 0 ? null : (T) TABLE.get(h);
    }

    /** A new handle for list[i], or 0 when i is out of range. */
    static long at(List<?> list, long i) {
        return i >= 0 && i < list.size() ? put(list.get((int) i)) : 0;
    }

    /** Points an existing handle at another object. */
    static void replace(long h, Object o) {
        TABLE.put(h, o);
    }

    public static void drop(long h) {
        TABLE.remove(h);
    }

    static void clear() {
        TABLE.clear();
    }
}
