package com.fenralia.jude.cmdline;

/**
 * Thrown when the command line names no export mode or its options fail to parse.
 */
public class CommandOptionException extends Exception {

    /**
     * CommandOptionException constructor.
     *
     * @param message error message
     */
    public CommandOptionException(String message) {
        super(message);
    }

    /**
     * CommandOptionException constructor.
     *
     * @param message error message
     * @param cause cause
     */
    public CommandOptionException(String message, Throwable cause) {
        super(message, cause);
    }

}
