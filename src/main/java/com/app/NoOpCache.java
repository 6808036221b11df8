/*
 * Cache store that discards every put, does nothing on release and always returns null from get.
 */
package com.app;

public class NoOpCache implements CacheStore {
    @Override
    public void put(String key, CacheEntry3 entry) {
        // 不做任何事
    }

    @Override
    public CacheEntry3 get(String key) {
        return null; // 永远返回 null
    }

    @Override
    public void release() {
        // 不做任何事
    }
}
