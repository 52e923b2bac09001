/*
 * Adds an internal transition to a state: the state is either set by the caller or taken from the
 * first selected item in the active diagram frame. The transition's name is built from the
 * trigger, guard and action strings, and no prompt is shown. Creation and the well-formedness
 * checks run in one transaction when useTransaction is set. Failures are shown in dialogs and
 * rolled back.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

public class AddInternalTransitionToStateCommand extends AbstractCommand {

    /**
     * Filled from the selection when null, and it stays set for later runs on this instance.
     */
    private UState state;
    private String trigger;
    private String guard;
    private String action;

    /**
     * With these defaults the transition is named "trigger [guard] / action".
     */
    public AddInternalTransitionToStateCommand() {
        trigger = "trigger";
        guard = "guard";
        action = "action";
    }

    @Override
    public void execute() {
        EntityStore es = ProjectHolder.getCurrentProject().doc;
        try {
            if (state == null) {
                Object selectObjects[] = AppContext.application.getActiveFrame()
                        .getSelectedModels();
                if (selectObjects == null || selectObjects.length == 0) {
                    return;
                }

                IUPresentation presentation;
                // Only the first selected object is used; anything but a state presentation ends
                // the command.
                if ((selectObjects[0] instanceof PresentationHolder)
                        && ((presentation = ((PresentationHolder) selectObjects[0])
                                .getPresentation()) instanceof IStatePresentation)) {
                    state = (UState) ((IStatePresentation) presentation)
                            .getModel();
                } else {
                    return;
                }
            }
            try {
                if (useTransaction) {
                    es.beginTransaction();
                }

                SimpleTransition st = new SimpleTransition(es);
                // The transition is created with the state as its argument rather than being wired
                // between two states.
                UTransition t = st.createTransition(state);
                // Plain string concatenation: a null part shows up as "null", for example "null
                // [guard] / action".
                st.setName(trigger + " [" + guard + "] / " + action);

                // A rule break throws UMLSemanticsException, which shows a "uml" message and
                // aborts.
                state.ensureWellFormed();
                t.ensureWellFormed();

                if (useTransaction) {
                    es.endTransaction();
                }
            } catch (UMLSemanticsException umls) {
                MessageDialogs.showErrorMessage("uml", umls.getMessage());

                if (useTransaction) {
                    es.abortTransaction();
                }
            } catch (BadTransactionException bte) {
                MessageDialogs.showException(bte);

                if (useTransaction) {
                    es.abortTransaction();
                }
            } catch (Exception ex) {
                if (useTransaction) {
                    es.abortTransaction();
                }
                throw ex;
            }
        } catch (Exception ne) {
            MessageDialogs.showException(ne);
        }
    }

    public void setState(UState state) {
        this.state = state;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setGuard(String guard) {
        this.guard = guard;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }
}
