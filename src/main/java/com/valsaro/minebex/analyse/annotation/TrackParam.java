package com.valsaro.minebex.analyse.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field whose value goes into the page's tracking parameters under the given key.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TrackParam {
    String value() default "";

    String name() default "";

    String key() default "";
}
