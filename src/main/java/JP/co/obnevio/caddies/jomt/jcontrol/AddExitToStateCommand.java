/*
 * Adds an exit action to a state: the state is either set by the caller or taken from the first
 * selected item in the active diagram frame. For a state taken from the selection, the user is
 * asked for the action's text through the entry command's prompt, and Cancel stops the command.
 * The action is created in the state's namespace, set as the exit through SimpleState and checked
 * for well-formedness inside one transaction when useTransaction is set. Failures are shown in
 * dialogs and rolled back.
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

public class AddExitToStateCommand extends AbstractCommand {

    /**
     * If null, execute fills it from the selection, and it stays set, so a later execute reuses it
     * without prompting.
     */
    private UState state;
    private String actionName;
    /**
     * The default of false leaves a state that already has an exit action unchanged.
     */
    private boolean replaceExisting;

    public AddExitToStateCommand() {
        actionName = "action";
        replaceExisting = false;
    }

    @Override
    public void execute() {
        EntityStore es = ProjectHolder.getCurrentProject().doc;

        try {
            // Taken before state is assigned, because only a selection-picked state gets the
            // prompt.
            boolean fromSelection = state == null;
            if (state == null) {
                Object selectObjects[] = AppContext.application.getActiveFrame()
                        .getSelectedModels();
                if (selectObjects == null || selectObjects.length == 0) {
                    return;
                }

                IUPresentation presentation;
                // Only the first selected object is considered. If it is not a state presentation,
                // the command returns without change.
                if ((selectObjects[0] instanceof PresentationHolder)
                        && ((presentation = ((PresentationHolder) selectObjects[0])
                                .getPresentation()) instanceof IStatePresentation)) {
                    state = (UState) ((IStatePresentation) presentation)
                            .getModel();
                } else {
                    return;
                }
            }

            // Checked before prompting, so no name is asked for when nothing will be added.
            if (state.getExit() != null && !replaceExisting) {
                return;
            }

            // Run from the state's popup, the action takes the text the user gives it; Cancel adds
            // no action.
            String text = fromSelection ? AddEntryToStateCommand.askActionName("exit", actionName) : actionName;
            if (text == null) {
                return;
            }
            setActionName(text);

            try {
                // Without useTransaction, nothing here begins, ends or aborts a transaction.
                if (useTransaction) {
                    es.beginTransaction();
                }

                SimpleAction sa = new SimpleAction(es);
                // The action has to be in the state's namespace before setExit links it.
                UAction a = sa.createAction(state.getNamespace());
                sa.setName(actionName);

                SimpleState ss = new SimpleState(es, state);
                ss.setExit(a);

                // Run after linking; a UMLSemanticsException aborts the whole addition and shows
                // its message.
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
