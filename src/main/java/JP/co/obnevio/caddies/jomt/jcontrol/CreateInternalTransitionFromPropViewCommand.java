/*
 * Adds an internal transition to the state shown in the property view. The transition is created
 * either directly on the state or beside an existing transition supplied through
 * setBaseTransition. The work runs in one project transaction, and the new transition gets the
 * default label trigger [guard] / action.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

public class CreateInternalTransitionFromPropViewCommand extends
        AbstractCommand {

    /**
     * When null, the transition is created on the state itself; otherwise it is created as a
     * sibling of this transition.
     */
    private UTransition baseTransition = null;

    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            UModelElement modelElement = AppContext.application.getPropertyView().getModelElement();
            // Anything other than a state in the property view makes the command do nothing, and
            // no transaction is opened.
            if (modelElement instanceof UState) {
                // The diagram selection is cleared before the transaction begins.
                AppContext.application.getActiveDiagramView().clearSelection();
                UState state = (UState) modelElement;
                try {
                    doc.beginTransaction();
                    SimpleTransition simple = new SimpleTransition(doc);
                    if (baseTransition == null) { //状態自体に内部遷移生成
                        simple.createTransition(state);
                    } else {
                        simple.createBrotherTransition(state, baseTransition);
                    }

                    //デフォルト命名規則 trigger [guard] / action
                    String name = "trigger [guard] / action"; //$NON-NLS-1$
                    // The name is applied through the same helper after the transition exists,
                    // still inside the transaction.
                    simple.setName(name);

                    doc.endTransaction();

                } catch (UMLSemanticsException e) {
                    MessageDialogs.showError("uml", e.getMessage()); //$NON-NLS-1$
                    doc.abortTransaction();
                } catch (BadTransactionException e) {
                    MessageDialogs.showException(e);
                    doc.abortTransaction();
                } catch (Exception e) {
                    doc.abortTransaction();
                    throw e;
                }

            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * @param baseTransition The baseTransition to set.
     */
    public void setBaseTransition(UTransition baseTransition) {
        this.baseTransition = baseTransition;
    }

}
