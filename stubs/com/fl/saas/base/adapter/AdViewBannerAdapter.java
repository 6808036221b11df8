package com.fl.saas.base.adapter;

/** Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): the base of its adapters of this kind. */
public abstract class AdViewBannerAdapter extends AdViewAdapter {
}
