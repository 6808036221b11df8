package com.app;

/** Stand-in for the YaoGuang ad SDK's listener base class, which the app names com.app.BaseAdListener: every callback does nothing. */
public class BaseAdListener implements AdListener {
    /** The ad was seen (the feed/banner listeners override it). */
    public void onAdExposed() {}
}
