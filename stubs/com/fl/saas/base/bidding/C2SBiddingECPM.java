package com.fl.saas.base.bidding;

/** Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): a native loader that prices its own ad for client-side bidding. */
public interface C2SBiddingECPM {
    int getC2SBiddingECPM();
}
