// Stand-in for the platform interface com.android.internal.util.Predicate (gone from SDK 35), called by Fresco 1.3.
package com.android.internal.util;

/** Stand-in for the platform interface that older Android releases held and Fresco 1.3 calls. */
public interface Predicate<T> {
    boolean apply(T t);
}
