package com.fl.saas.common.saas.bean;

/** Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): the configured ad source an adapter loads for. */
public class AdSource {
    public String app_key;
    public boolean isC2SBidAd;
}
