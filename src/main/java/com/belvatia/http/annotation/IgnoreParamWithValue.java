/*
 * Field annotation, readable at runtime, carrying a value and a name string that each default to
 * empty.
 */
package com.belvatia.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface IgnoreParamWithValue {
    String value() default "";
    String name() default "";
}
