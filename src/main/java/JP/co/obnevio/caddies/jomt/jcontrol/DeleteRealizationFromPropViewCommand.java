/*
 * Deletes the usages or realizations selected in a list view of the model editor's property area,
 * all inside one entity-store transaction. execute looks at the selected component, takes the
 * selection iterator from whichever of the two list views it is, and removes each element through
 * its SimpleUml wrapper. A transaction error is logged, shown and then aborted. Any other error
 * aborts the transaction and is rethrown, and the outer handler logs it and shows it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.RealizationListView;
import unnamed.UsageListView;

/**
 * 対象を削除するコマンドクラスです。
 * プロパティビュー上で指定された対象を削除します。
 */
public class DeleteRealizationFromPropViewCommand extends AbstractCommand {

    /**
     * Both handlers log through this logger, with the stack trace, before they show the dialog.
     */
    private static final Logger logger =
            LoggerFactory.getLogger(DeleteRealizationFromPropViewCommand.class);

    public void execute() {
        try{
        EntityStore entityStore = ProjectHolder.getCurrentProject().doc;

        Component comp =
                AppContext.application.getMainWindow().getModelEditor().getSelectedComponent();
        // Any other component, including null (instanceof is false for null), ends the command
        // here before a transaction is opened.
        if (!(comp instanceof UsageListView
                || comp instanceof RealizationListView)) {
            return;
        }

        // Stays null only if neither view type matches, which the guard above already excludes;
        // the loop condition still tests for null.
        Iterator usageIterator = null;
        if (comp instanceof UsageListView) {
            usageIterator = ((UsageListView)comp).getSelectedUsages();
        } else if (comp instanceof RealizationListView) {
            usageIterator = ((RealizationListView)comp).getSelectedRealizations();
        }
            try {
                entityStore.beginTransaction();
                // Sets the store that SimpleUmlUtil uses before any wrapper is fetched in the loop
                // below.
                SimpleUmlUtil.setEntityStore(entityStore);

                while (usageIterator!=null && usageIterator.hasNext()) {
                    // Elements from either view are cast to UUsage, so an element of another type
                    // throws ClassCastException, which aborts the transaction and reaches the
                    // outer handler.
                    UUsage usage = (UUsage)usageIterator.next();
                    SimpleUmlUtil.getSimpleUml(usage).remove();
                }

                entityStore.endTransaction();
            } catch (BadTransactionException e) {
                logger.error("error has occurred.", e);
                MessageDialogs.showException(e);
                entityStore.abortTransaction();
            } catch (Exception e) {
                // Aborts before rethrowing so that no transaction is left open around a partial
                // set of removals.
                entityStore.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            MessageDialogs.showException(e);
        }
    }
}
