/*
 * STAND-IN for the doclet API of the JDK (com.sun.javadoc), which Java 17 no longer has and no
 * registry serves. Only the members that this program calls are declared; the implementation over
 * the compiler API of the JDK is com.sun.tools.javadoc.Main (also a stand-in).
 */
package com.sun.javadoc;

/** A type: a class, a primitive type, an array, a type variable... */
public interface Type {
    String typeName();

    String qualifiedTypeName();

    String simpleTypeName();

    /** @return "[]" once for each array dimension, "" when not an array */
    String dimension();

    /** @return the class of the type, or null for a primitive type */
    ClassDoc asClassDoc();
}
