package com.fl.saas.base.base;

import com.fl.saas.base.annotation.Advertiser;
import com.fl.spi.SPI;

/**
 * Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): the registry that loads an adapter as the aggregator does, by the ad network's number and the network's ad
 * class named in the adapter's @Advertiser, among the classes of the asked kind that provide the service their @SPI
 * names (AdapterAPI for adapters, MixNativeAPI for mix-native handlers). The stand-in lists the adapter classes the
 * app ships.
 */
public final class AdapterRegistry {
    private static final String[] ADAPTERS = {
            "com.fl.saas.zy.ZyBannerAdapter",
            "com.fl.saas.zy.ZyInterstitialAdapter",
            "com.fl.saas.zy.ZySpreadAdapter",
            "com.fl.saas.zy.ZyNativeAdapter",
            "com.fl.saas.zy.ZyTemplateAdapter",
            "com.fl.saas.mg.mixNative.MGMixNativeHandler",
    };

    private AdapterRegistry() {}

    public static AdapterAPI create(int advertiser, Class<?> keyClass) {
        return create(advertiser, keyClass, AdapterAPI.class);
    }

    public static <T> T create(int advertiser, Class<?> keyClass, Class<T> kind) {
        for (String name : ADAPTERS) {
            try {
                Class<?> type = Class.forName(name);
                Advertiser mark = type.getAnnotation(Advertiser.class);
                SPI spi = type.getAnnotation(SPI.class);
                if (mark != null && spi != null && spi.value().isAssignableFrom(type) && kind.isAssignableFrom(type)
                        && mark.value() == advertiser && mark.keyClass() == keyClass) {
                    return kind.cast(type.getDeclaredConstructor().newInstance());
                }
            } catch (ReflectiveOperationException ignored) {
                // an adapter the build does not hold
            }
        }
        return null;
    }
}
