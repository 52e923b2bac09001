/*
 * Sets one operation's visibility through a SimpleOperation wrapper in a single transaction on the
 * current project's document. operation and visibility are package-private fields filled in before
 * execute. A null document or a null field makes execute return without changes.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * オペレーションの可視性修正コマンドクラスです。
 */
public class ModOperationVisibilityCommand extends AbstractCommand {

    private static final Logger logger =
        LoggerFactory.getLogger(ModOperationVisibilityCommand.class);

    /**
     * オペレーション
     */
    UOperation operation = null;

    /**
     * 可視性種類ｴﾝﾃｨﾃｨ
     */
    UVisibilityKind visibility = null;


    /**
     * オペレーションの可視性を変更します。
     */
    @Override
    public void execute() {

        try {
            EntityStore doc = ProjectHolder.getCurrentProject().doc;

            if (doc == null || operation == null || visibility == null) {
                return;
            }

            try {
                doc.beginTransaction();
                ( new SimpleOperation(doc, operation) )
                    .setVisibility(visibility);
                doc.endTransaction();
            } catch(BadTransactionException e) {
                // Transaction faults are logged and shown here and are not rethrown.
                logger.error("error has occurred.", e);
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch(Exception e1) {
                // Other exceptions are rolled back and rethrown, and the outer catch logs and
                // shows them, so each failure reaches the log and the dialog once.
                doc.abortTransaction();
                throw e1;
            }
        } catch(Exception e2) {
            logger.error("error has occurred.", e2);
            MessageDialogs.showException(e2);
        }
    }
}
