/*
 * Takes the first attribute selected in the property view's current component and lets a subclass
 * reorder it among its owner's attributes inside one transaction on the current project's store.
 * The owner is first wrapped as a SimpleClassifier, which is what moveAttribute receives. Any
 * exception aborts the transaction and is shown in a dialog. The view is refreshed only after a
 * committed move.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.Iterator;

import unnamed.AbstractCommand;
import unnamed.AttributeList;
import unnamed.AttributeTable;
import unnamed.RefreshableTab;

/**
 * Base of the commands that move the attribute selected in the attribute list of the property view
 * within the order of its classifier's attributes (up or down).
 */
public abstract class MoveAttributeFromPropViewCommand extends AbstractCommand {

    @Override
    public void execute() {
        Component comp = AppContext.application.getPropertyView().getSelectedComponent();
        UAttribute attribute = getSelectedAttribute(comp);
        // An attribute without an owner has no order to change, so nothing is done and no
        // transaction is opened.
        if (attribute == null || attribute.getOwner() == null) {
            return;
        }
        EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            store.beginTransaction();
            // The store is set on SimpleUmlUtil before the owner is wrapped, so the wrapper is
            // made against this project's store.
            SimpleUmlUtil.setEntityStore(store);
            SimpleClassifier owner = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(attribute.getOwner());
            moveAttribute(attribute, owner);
            store.endTransaction();
        } catch (BadTransactionException e) {
            store.abortTransaction();
            MessageDialogs.showException(e);
            return;
        } catch (Exception e) {
            store.abortTransaction();
            MessageDialogs.showException(e);
            return;
        }
        // Only reached after endTransaction succeeded, because both catch branches return, so a
        // failed move leaves the view as it was.
        if (comp instanceof RefreshableTab) {
            ((RefreshableTab) comp).updateView();
        }
    }

    /** Moves the attribute among the attributes of its owner. */
    protected abstract void moveAttribute(UAttribute attribute, SimpleClassifier owner);

    /** The first attribute selected in the attribute list, or null. */
    private UAttribute getSelectedAttribute(Component comp) {
        // Components other than an attribute table or list leave the iterator null, and execute
        // then does nothing; of a multiple selection only the first element counts.
        Iterator it = null;
        if (comp instanceof AttributeTable) {
            it = ((AttributeTable) comp).getAttributes();
        } else if (comp instanceof AttributeList) {
            it = ((AttributeList) comp).getAttributes();
        }
        if (it != null && it.hasNext()) {
            Object o = it.next();
            if (o instanceof UAttribute) {
                return (UAttribute) o;
            }
        }
        return null;
    }
}
