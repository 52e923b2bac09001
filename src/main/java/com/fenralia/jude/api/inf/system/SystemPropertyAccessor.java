package com.fenralia.jude.api.inf.system;

/**
 * Access to the system properties (settings) of the program.
 */
public interface SystemPropertyAccessor {
}
