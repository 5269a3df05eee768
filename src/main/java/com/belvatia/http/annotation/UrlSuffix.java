/*
 * Type annotation, readable at runtime, carrying one string value that defaults to empty.
 */
package com.belvatia.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface UrlSuffix {
    String value() default "";
}
