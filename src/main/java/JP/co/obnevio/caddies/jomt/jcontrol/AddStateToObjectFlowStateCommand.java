/*
 * Gives the object flow state picked in the current diagram a first state when its
 * classifier-in-state type has none yet. execute reads the first selected item, takes the model of
 * an object flow state presentation, and inside one transaction of the current project's store
 * creates a state from the name "state", links it both ways with the classifier, and sets the
 * wrapper's name to the created state's name. A classifier that already has states is left alone,
 * and errors roll the transaction back and are shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleState;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

public class AddStateToObjectFlowStateCommand extends AbstractCommand {
    /**
     * Holds the element the last run worked on; execute always assigns it before reading it.
     */
    private UObjectFlowState objectFlowState;

    @Override
    public void execute() {
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        try {
            // The object flow state is taken from the first selected model on every run. Any
            // other selection returns without change.
            objectFlowState = null;
            if (objectFlowState == null) {
                Object[] models = AppContext.application.getDiagramView().getSelectedModels();
                if (models == null || models.length == 0) {
                    return;
                }
                // Only the first selected item is examined, so in a multiple selection the others
                // are ignored.
                if (!(models[0] instanceof PresentationHolder)) {
                    return;
                }
                IUPresentation pre = ((PresentationHolder)models[0]).getPresentation();
                if (!(pre instanceof IObjectFlowStatePresentation)) {
                    return;
                }
                objectFlowState = (UObjectFlowState)((IObjectFlowStatePresentation) pre).getModel();
            }

            // The cast expects the object flow state's type to be a classifier-in-state; any other
            // type throws ClassCastException, which the outer handler shows.
            UClassifierInState classifier = (UClassifierInState)objectFlowState.getType();
            // A state is added only while none exists, so repeated runs add at most one.
            if (classifier.getInStates().isEmpty()) {
                // UML要素を追加
                try {
                    doc.beginTransaction();
                    SimpleState state = new SimpleState(doc);
                    UState uModelElement2 = state.createState("state");
                    EntityStore.markModified(uModelElement2);
                    // Each side of the link is set after its owner is marked modified, so the
                    // store records the change on both the state and the classifier.
                    uModelElement2.addInStateInv(classifier);
                    EntityStore.markModified(classifier);
                    classifier.addInState(uModelElement2);
                    // ObjectFlowStateの状態を表す名前とStateの名前を同じにする
                    // システム上ではあるStateと関連付けなければならないので
                    state.setName(uModelElement2.getName().getName());
                    uModelElement2.ensureWellFormed();
                    doc.endTransaction();
                }
                catch (UMLSemanticsException ex) {
                    // A UMLSemanticsException raised anywhere in this block is shown under "uml"
                    // and the whole transaction is rolled back.
                    MessageDialogs.showErrorMessage("uml", ex.getMessage());
                    doc.abortTransaction();
                }
                catch (BadTransactionException ex) {
                    MessageDialogs.showException(ex);
                    doc.abortTransaction();
                }
                catch (Exception ex) {
                    // Other failures end the transaction with an abort first, then go to the outer
                    // handler to be shown.
                    doc.abortTransaction();
                    throw ex;
                }
            }
        }
        catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

}
