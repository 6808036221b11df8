package com.fl.saas.base.annotation;

import com.fl.saas.base.innterNative.NativeStyle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): marks a mix-native handler's loader for one native style; it takes no arguments or (Activity, AdSource). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MixNativeLoad {
    NativeStyle style() default NativeStyle.NATIVE;
}
