package com.fenralia.jude.api.inf.exception;

/**
 * Thrown when a transaction of the API cannot be begun, ended or aborted.
 */
public class BadTransactionException extends Exception {

    private static final long serialVersionUID = 1L;

    public BadTransactionException() {
        super();
    }
}
