/*
 * A type-level annotation kept at runtime for reflection, and every use must supply both a name
 * and a path.
 */
package com.fenralia.astah.extension.plugin.description.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExtensionPoint {
    String name();

    String path();
}
