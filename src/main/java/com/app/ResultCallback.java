package com.app;

/** Receives a result that was loaded (BottomAdPoolConfigLoader). */
public interface ResultCallback<T> {
    void onSuccess(T result);
}
