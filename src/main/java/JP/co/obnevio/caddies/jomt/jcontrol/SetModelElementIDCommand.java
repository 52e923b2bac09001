/*
 * Sets the "alias" tagged value of the model element open in the property view's model editor to
 * the command argument. The whole change runs in one EntityStore transaction. If the element has
 * no alias tag, one is created and attached; if the tag already holds the same text, nothing is
 * written. Any failure aborts the transaction and is shown in a message dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.EditSession;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;

import unnamed.AbstractCommand;
import unnamed.ModelEditor;

public class SetModelElementIDCommand extends AbstractCommand {

    /**
     * Holds the text written as the alias. A null value makes execute a no-op.
     */
    private String alias = null;

    @Override
    public void setArgumentString(String argument){
        alias = argument;
    }

    @Override
    public void execute() {
        EntityStore store = ProjectHolder.getCurrentProject().doc;
        EditSession session = AppContext.application.getEditSession();
        // Both the argument and an open project document are required before anything is read from
        // the edit session.
        if (alias == null || store == null){
            return;
        }
        ModelEditor modelEditor = session.getPropertyView().getModelEditor();
        if (modelEditor == null){
            return;
        }
        UModelElement target = modelEditor.getModelElement();
        // The element must belong to the current store, so an editor still showing an element from
        // elsewhere is ignored.
        if (target == null || !store.containsEntity(target)){
            return;
        }

        SimpleModelElement simple = new SimpleModelElement(store, target);
        UTaggedValue aliasTag = simple.getTaggedValue("alias");
        // An equal value returns before any transaction begins, so nothing is marked modified. For
        // example, if the alias is already "A1" and the argument is "A1", the element is left
        // untouched.
        if (aliasTag != null && aliasTag.getValue().getBody().equals(alias)){
            return;
        }
        try {
            store.beginTransaction();
            if (aliasTag != null){
                // Only the tagged value changes in this branch, so the owning element is marked
                // modified explicitly.
                EntityStore.markModified(target);
                SimpleTaggedValue simpTaggedValue = new SimpleTaggedValue(store, aliasTag);
                simpTaggedValue.setValue(alias);
            } else {
                // There is no tag yet: a new tagged value is created on the target, then its tag
                // name and value are filled in.
                SimpleTaggedValue simpTaggedValue = new SimpleTaggedValue(store);
                simpTaggedValue.createTaggedValue(target);
                simpTaggedValue.setTag("alias");
                simpTaggedValue.setValue(alias);
            }
            store.endTransaction();
        } catch(BadTransactionException ex) {
            MessageDialogs.showException(ex);
            store.abortTransaction();
        } catch(Exception e) {
            store.abortTransaction();
            MessageDialogs.showException(e);
        }
    }
}
