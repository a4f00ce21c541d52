/*
 * Runtime-kept type annotation naming the bundle of a generated route table, "default" when not
 * given.
 */
package com.minebex.android.hbrouter.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a generated route table (HBRouterMapping<bundle>).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mapping {
    String name() default "default";
}
