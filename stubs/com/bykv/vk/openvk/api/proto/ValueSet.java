package com.bykv.vk.openvk.api.proto;

/** Stand-in for Pangle's value set (com.bykv.vk.openvk.api.proto, not served): a value read when it is asked for. */
public interface ValueSet {
    interface ValueGetter<T> {
        T get();
    }
}
