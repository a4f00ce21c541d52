package com.valsaro.minebex.analyse.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The page-tracking mark under the package name some screens import; same meaning as
 * analyse.annotation.PageTrack.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PageTrack {
    String value() default "";
}
