package com.fl.saas.base.base;

import com.fl.saas.base.annotation.Advertiser;
import com.fl.spi.SPI;

/**
 * Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): the registry that loads an adapter as the aggregator does, by the ad network's number and the network's ad
 * class named in the adapter's @Advertiser, among the classes that provide AdapterAPI (@SPI). The stand-in lists the
 * adapter classes the app ships.
 */
public final class AdapterRegistry {
    private static final String[] ADAPTERS = {
            "com.fl.saas.zy.ZyBannerAdapter",
            "com.fl.saas.zy.ZyInterstitialAdapter",
            "com.fl.saas.zy.ZySpreadAdapter",
    };

    private AdapterRegistry() {}

    public static AdapterAPI create(int advertiser, Class<?> keyClass) {
        for (String name : ADAPTERS) {
            try {
                Class<?> type = Class.forName(name);
                Advertiser mark = type.getAnnotation(Advertiser.class);
                SPI spi = type.getAnnotation(SPI.class);
                if (mark != null && spi != null && spi.value() == AdapterAPI.class
                        && mark.value() == advertiser && mark.keyClass() == keyClass) {
                    return (AdapterAPI) type.getDeclaredConstructor().newInstance();
                }
            } catch (ReflectiveOperationException ignored) {
                // an adapter the build does not hold
            }
        }
        return null;
    }
}
