package com.fenralia.jude.api.inf.net;

/**
 * Access to the network settings of the program.
 */
public interface NetworkAccessor {
}
