/*
 * Deletes the constraints selected in the property view's constraint tab from the current
 * project's model. execute gets the selection iterator, building it with createIterator only when
 * the field is still null. It then removes each constraint through its SimpleUml wrapper inside
 * one transaction on the project's EntityStore. Any failure aborts that transaction and is shown
 * in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.Iterator;

import unnamed.AbstractCommand;
import unnamed.ConstraintTab;
import unnamed.ModelEditor;

public class DeleteConstraintFromPropViewCommand extends
        AbstractCommand {
    /**
     * Selection to delete. execute reuses it when already set and otherwise fills it from
     * createIterator on the first run.
     */
    Iterator selectedIterator = null;
    UModelElement modelElement = null;
    public DeleteConstraintFromPropViewCommand() {
        super();
    }
    @Override
    public void execute() {
        try {
            EntityStore doc = ProjectHolder.getCurrentProject().doc;
            // Builds the iterator only when none is held. The second check returns quietly when no
            // iterator could be obtained.
            if(selectedIterator == null){
                selectedIterator = createIterator();
            }
            if (selectedIterator == null) {
                return;
            }
            // The transaction opens only when there is at least one constraint, so an empty
            // selection leaves the store untouched.
            if(selectedIterator.hasNext()){
                try {
                    doc.beginTransaction();
                    // SimpleUmlUtil is bound to this store before any wrapper is created, so
                    // getSimpleUml works against the current project.
                    SimpleUmlUtil.setEntityStore(doc);
                    while (selectedIterator.hasNext()) {
                        UConstraint constraint = (UConstraint)selectedIterator.next();
                        SimpleUml simpleUML = SimpleUmlUtil.getSimpleUml(constraint);
                        simpleUML.remove();
                    }
                    doc.endTransaction();
                } catch (BadTransactionException ex) {
                    MessageDialogs.showException(ex);
                    doc.abortTransaction();
                } catch (Exception e) {
                    doc.abortTransaction();
                    throw e;
                }
            }

        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    /**
     * Assumes the selected property-view component is a ConstraintTab; any other component
     * throws ClassCastException, which execute reports as an error.
     */
    protected Iterator createIterator() {
        ModelEditor ed = AppContext.application.getMainFrame().getPropertyView().getModelEditor();
        Component comp = ed.getSelectedComponent();
        return ((ConstraintTab)comp).getSelectedItems();
    }

}
