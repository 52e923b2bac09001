/*
 * A field-level annotation kept at runtime so reflection can read it, with an optional name
 * element.
 */
package com.fenralia.astah.extension.plugin.description.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Data {
    String name() default "";
}
