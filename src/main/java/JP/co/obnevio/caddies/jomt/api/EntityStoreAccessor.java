/*
 * Static helpers that run transactions on the current project's entity store. beginTransaction
 * looks the store up in AppContext and caches it in doc. commitTransaction and abortTransaction
 * act on that cached store, so begin must come first, and JudeOpenAPI.closeProject sets doc back
 * to null. Each helper logs any exception and throws a new BadTransactionException built without
 * the original one.
 */
package JP.co.obnevio.caddies.jomt.api;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Support accessing project.doc.
 * 
 */
public class EntityStoreAccessor {

    private static final Logger logger = LoggerFactory.getLogger(EntityStoreAccessor.class);
    /**
     * Null until the first beginTransaction; it is public, and UmlActivityDiagramEditor reads it
     * directly.
     */
    public static EntityStore doc = null;

    /**
     * Transaction begin.
     */
    public static void beginTransaction() throws BadTransactionException {
        try {
            // Re-read on every begin, so a project opened after an earlier transaction is picked
            // up.
            doc = AppContext.ProjectHolder.getCurrentProject().doc;
            doc.beginTransaction();
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            throw new BadTransactionException();
        }
    }

    /**
     * Transaction Commit.
     * @throws BadTransactionException
     */
    public static void commitTransaction() throws BadTransactionException {
        try {
            // With doc still null, the NullPointerException is caught below and surfaces as
            // BadTransactionException.
            doc.endTransaction();
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            throw new BadTransactionException();
        }
    }

    /**
     * Transaction Abort.
     * @throws BadTransactionException
     */
    public static void abortTransaction() throws BadTransactionException {
        try {
            doc.abortTransaction();
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            throw new BadTransactionException();
        }
    }

    /**
     * add entity to undo edit.<br>
     *
     * @param    entity    target entity to add undo edit.
     */
    public static void dirty(StateEditable entity) throws BadTransactionException {
        try {
            // Static call that does not go through doc, so no prior beginTransaction is needed for
            // it.
            EntityStore.markModified(entity);
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            throw new BadTransactionException();
        }
    }
}
