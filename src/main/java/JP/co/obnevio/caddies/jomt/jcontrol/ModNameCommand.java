/*
 * Renames one model element through its SimpleUml wrapper in a single transaction on the current
 * project's document. element and name are package-private fields that code in the same package
 * sets before execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.AbstractCommand;

public class ModNameCommand extends AbstractCommand {
    
    UModelElement element  = null;
    String       name = null;

    @Override
    public void execute() {
        try {
            EntityStore doc = ProjectHolder.getCurrentProject().doc;

            // The entity store is handed to SimpleUmlUtil before the null checks, so it is set
            // even when nothing is renamed.
            SimpleUmlUtil.setEntityStore(doc);
            
            if (doc == null || element == null || name == null) {
                return;
            }
            
            try {
                doc.beginTransaction();
                SimpleUmlUtil.getSimpleUml(element).setName(name);

                doc.endTransaction();
            } catch(BadTransactionException ex1) {
                MessageDialogs.showException(ex1);
                // The fault is shown first, then rolled back, and it is not rethrown.
                doc.abortTransaction();
            } catch(Exception e) {
                doc.abortTransaction();
                throw e;
            }
        } catch(Exception ex2) {
            MessageDialogs.showException(ex2);
        }
    }
}
