package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import com.fenralia.jude.api.inf.editor.ITransactionManager;
import com.fenralia.jude.api.inf.exception.BadTransactionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a tool for managing Transactions. To be able to edit a model, you need to start a
 * transaction, execute an editing operation and end the transaction. Thus, you need to start a
 * transaction whenever the plug-in edits a model from a menu or a view. If you fail to edit the
 * model,please abort the transaction.
 */
public class TransactionManagerImpl implements ITransactionManager {

    final EditorContext owner;

    /**
     * The store used by beginTransaction is kept so that endTransaction and abortTransaction act
     * on that store, unless isInTransaction has replaced it in the meantime.
     */
    private EntityStore store = null;

    /**
     * TransactionManagerImplのログ。
     */
    private static final Logger logger = LoggerFactory.getLogger(TransactionManagerImpl.class);

    /**
     * Constructs TransactionManagerImpl object.
     */
    public TransactionManagerImpl(EditorContext owner) {
        this.owner = owner;
    }

    /**
     * Begins new transaction to edit a Model.
     *
     * @throws BadTransactionException If failed to begin a transaction.
     */
    @Override
    public void beginTransaction() throws BadTransactionException {
        try {
            // With no application or project open, begin does nothing and the later end or abort
            // calls are no-ops.
            store = currentStore();
            if (store != null) {
                store.beginTransaction();
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            // Every failure becomes a BadTransactionException without a cause; the original error
            // appears only in the log.
            throw new BadTransactionException();
        }
    }

    /**
     * Ends current transaction.
     *
     * @throws BadTransactionException if failed to end a transaction.
     */
    @Override
    public void endTransaction() throws BadTransactionException {
        try {
            if (store != null) {
                store.endTransaction();
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            throw new BadTransactionException();
        }
    }

    /**
     * Aborts current transaction.
     *
     * @throws BadTransactionException if failed to abort a transaction.
     */
    @Override
    public void abortTransaction() throws BadTransactionException {
        try {
            if (store != null) {
                store.abortTransaction();
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            throw new BadTransactionException();
        }
    }

    /**
     * Tests whether current transaction is working nor not.
     *
     * @return Whether current transaction is working. true if a transaction is working, otherwise
     * return false.
     */
    @Override
    public boolean isInTransaction() {
        // This reassigns the stored store, so after a project switch, end and abort go to the
        // newly current store.
        store = currentStore();
        return store != null ? store.isInTransaction() : false;
    }

    private EntityStore currentStore() {
        // Returns null instead of throwing when the application or the current project is not yet
        // set.
        if (AppContext.application == null || AppContext.application.getCurrentProject() == null) {
            return null;
        } else {
            return AppContext.application.getCurrentProject().doc;
        }
    }
}
