package com.fl.saas.base.bidding;

/** Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): an adapter that hears the auction outcome. */
public interface BiddingResult {
    void biddingResult(boolean isWin, int winPrice, int lossPrice, int winnerSource);
}
