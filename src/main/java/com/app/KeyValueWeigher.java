/*
 * Interface computing an int weight for a key and value, both non-null by default.
 */
package com.app;

import com.google.common.annotations.GwtCompatible;
import com.google.common.cache.ElementTypesAreNonnullByDefault;

@GwtCompatible
@ElementTypesAreNonnullByDefault
public interface KeyValueWeigher<K, V> {

    int weigh(K key, V value);
}
