package com.fl.spi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the FL SaaS service-provider mark (com.fl.spi, not served): the API an adapter class provides. */
@Retention(RetentionPolicy.RUNTIME)
public @interface SPI {
    Class<?> value();
}
