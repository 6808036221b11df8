/*
 * Holder that returns the same DefaultProvider, created along with the holder, on every call, and
 * reports no fallback by returning null.
 */
package com.app;

public class ProviderHolder<T> extends AbstractProviderHolder<T> {
    private Provider provider = new DefaultProvider();

    @Override
    public Provider getProvider() {
        return provider;
    }

    @Override
    public Provider getFallback() {
        return null;
    }
}
