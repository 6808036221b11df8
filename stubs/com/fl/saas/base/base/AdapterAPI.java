package com.fl.saas.base.base;

import android.app.Activity;

/** Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): an ad adapter, which loads its network's ad. */
public interface AdapterAPI {
    void handle(Activity activity);

    void destroy();
}
