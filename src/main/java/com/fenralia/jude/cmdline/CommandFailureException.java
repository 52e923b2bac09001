/*
 * An empty checked exception; only its default no-argument constructor is available.
 */
package com.fenralia.jude.cmdline;

public class CommandFailureException extends Exception {

}
