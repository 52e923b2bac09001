/*
 * Adds a do activity to a state: the state is either set by the caller or taken from the first
 * selected item in the active diagram frame. When the state comes from the selection, the user is
 * asked for the action's text, and Cancel stops the command. The new action is created in the
 * state's namespace, attached through SimpleState and checked for well-formedness, all inside one
 * transaction when useTransaction is set. UML rule errors and transaction errors are shown in
 * dialogs and roll the transaction back.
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
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleState;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

public class AddDoToStateCommand extends AbstractCommand {

    /**
     * Target state. When it is null, execute fills it from the selection, and the value then stays
     * on this instance, so a later execute reuses it without asking for a name.
     */
    private UState state;
    private String actionName;
    /**
     * With the default of false, a state that already has a do activity is left unchanged.
     */
    private boolean replaceExisting;

    public AddDoToStateCommand() {
        actionName = "action";
        replaceExisting = false;
    }

    @Override
    public void execute() {
        EntityStore es = ProjectHolder.getCurrentProject().doc;

        try {
            // This is recorded before the state is filled in, because only a state picked from the
            // selection gets the name prompt.
            boolean fromSelection = state == null;
            if (state == null) {
                Object selectObjects[] = AppContext.application.getActiveFrame()
                        .getSelectedModels();
                if (selectObjects == null || selectObjects.length == 0) {
                    return;
                }

                IUPresentation presentation;
                // Only the first selected object is used. If it is not a state presentation, the
                // command does nothing.
                if ((selectObjects[0] instanceof PresentationHolder)
                        && ((presentation = ((PresentationHolder) selectObjects[0])
                                .getPresentation()) instanceof IStatePresentation)) {
                    state = (UState) ((IStatePresentation) presentation)
                            .getModel();
                } else {
                    return;
                }
            }

            // Checked before the prompt so the user is not asked for a name that would then be
            // thrown away.
            if (state.getDoActivity() != null && !replaceExisting) {
                return;
            }

            // Run from the state's popup, the action takes the text the user gives it; Cancel adds
            // no action.
            String text = fromSelection ? AddEntryToStateCommand.askActionName("do", actionName) : actionName;
            if (text == null) {
                return;
            }
            setActionName(text);

            try {
                // When useTransaction is false, this method neither begins, ends nor aborts a
                // transaction.
                if (useTransaction) {
                    es.beginTransaction();
                }

                SimpleAction sa = new SimpleAction(es);
                // The action must exist in the state's namespace before setDoActivity links it to
                // the state.
                UAction a = sa.createAction(state.getNamespace());
                sa.setName(actionName);

                SimpleState ss = new SimpleState(es, state);
                ss.setDoActivity(a);

                // Both checks run after the link is made, so a rule break throws
                // UMLSemanticsException and the whole addition is aborted.
                state.ensureWellFormed();
                a.ensureWellFormed();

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

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setReplaceExisting(boolean replaceExisting) {
        this.replaceExisting = replaceExisting;
    }
}
