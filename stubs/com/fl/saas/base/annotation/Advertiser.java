package com.fl.saas.base.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): which ad network (by number) and which of its ad classes an adapter serves. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Advertiser {
    Class<?> keyClass();

    int value();
}
