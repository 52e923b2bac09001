/*
 * STAND-IN for the doclet API of the JDK (com.sun.javadoc), which Java 17 no longer has and no
 * registry serves. Only the members that this program calls are declared; the implementation over
 * the compiler API of the JDK is com.sun.tools.javadoc.Main (also a stand-in).
 */
package com.sun.javadoc;

/** An element of an annotation type. */
public interface AnnotationTypeElementDoc extends MethodDoc {
}
