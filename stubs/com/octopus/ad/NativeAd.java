package com.octopus.ad;

/** Stand-in for the Octopus ad SDK (com.octopus.ad, not served); no network: the native-ad class the aggregator keys native adapters by. */
public class NativeAd {
}
