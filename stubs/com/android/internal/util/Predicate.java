// Stand-in for com.android.internal.util.Predicate: the host's gap. Fresco 1.5.0 calls it and the SDK 35 android-all
// no longer holds it.
package com.android.internal.util;

public interface Predicate<T> {

    boolean apply(T t);
}
