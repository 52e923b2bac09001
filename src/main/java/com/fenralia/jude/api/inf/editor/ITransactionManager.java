package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.BadTransactionException;

/**
 * Begins, ends and aborts the transaction in which a plug-in edits a model.
 */
public interface ITransactionManager {
    void beginTransaction() throws BadTransactionException;

    void endTransaction() throws BadTransactionException;

    void abortTransaction() throws BadTransactionException;

    boolean isInTransaction();
}
