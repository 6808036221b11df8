/*
 * Contract for handling a CallbackRequest and reporting success or failure through ResultCallback.
 */
package com.app;

public interface CallbackRegistry {


    interface ResultCallback {
        void onResult(boolean success);
    }

    void handle(CallbackRequest request, ResultCallback callback);
}
