/*
 * Declares a public interface with no constants or methods.
 */
package com.fenralia.astah.extension.sysml.util;

public interface SysMLPropertyConstants {

}
