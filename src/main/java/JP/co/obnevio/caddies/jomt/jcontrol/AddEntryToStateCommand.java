/*
 * Adds an entry action to a state: the state is either set by the caller or taken from the first
 * selected item in the active diagram frame. A state taken from the selection triggers
 * askActionName, which the do and exit commands also use. A non-null answer becomes the action's
 * name, and Cancel ends the command. The action is created in the state's namespace, set as the
 * entry through SimpleState and checked for well-formedness inside one transaction when
 * useTransaction is set. Failures are shown in dialogs and rolled back.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleState;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import javax.swing.JOptionPane;

import unnamed.AbstractCommand;

public class AddEntryToStateCommand extends AbstractCommand {

    /**
     * Once filled from the selection, it stays set, so a later execute on this instance skips both
     * the selection lookup and the prompt.
     */
    private UState state;
    private String actionName;
    /**
     * With the default of false, a state that already has an entry action is not touched.
     */
    private boolean replaceExisting;

    public AddEntryToStateCommand() {
        actionName = "action";
        replaceExisting = false;
    }

    @Override
    public void execute() {
        EntityStore es = ProjectHolder.getCurrentProject().doc;

        try {
            // Captured before state is assigned: it decides whether the user is prompted.
            boolean fromSelection = state == null;
            if (state == null) {
                Object selectObjects[] = AppContext.application.getActiveFrame()
                        .getSelectedModels();
                if (selectObjects == null || selectObjects.length == 0) {
                    return;
                }

                IUPresentation presentation;
                // Only the first selected object counts, and it must hold a state presentation.
                // Otherwise nothing is changed.
                if ((selectObjects[0] instanceof PresentationHolder)
                        && ((presentation = ((PresentationHolder) selectObjects[0])
                                .getPresentation()) instanceof IStatePresentation)) {
                    state = (UState) ((IStatePresentation) presentation)
                            .getModel();
                } else {
                    return;
                }
            }

            // Tested before the prompt so the user is not asked for a name that would go unused.
            if (state.getEntry() != null && !replaceExisting) {
                return;
            }

            // Run from the state's popup, the action takes the text the user gives it; Cancel adds
            // no action.
            String text = fromSelection ? askActionName("entry", actionName) : actionName;
            if (text == null) {
                return;
            }
            setActionName(text);

            try {
                // When useTransaction is false, no transaction is begun, ended or aborted here.
                if (useTransaction) {
                    es.beginTransaction();
                }

                SimpleAction sa = new SimpleAction(es);
                // The action is created in the state's namespace first, and setEntry then links it
                // to the state.
                UAction a = sa.createAction(state.getNamespace());
                sa.setName(actionName);

                SimpleState ss = new SimpleState(es, state);
                ss.setEntry(a);

                // Checked after linking; a UMLSemanticsException here shows the message under the
                // "uml" key and aborts.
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

    /**
     * Asks the text of a new entry, do or exit action (kind), starting from the given text.
     *
     * @return the text, or null on Cancel
     */
    static String askActionName(String kind, String actionName) {
        // With no selection values, JOptionPane shows a text field prefilled with actionName, the
        // kind as the title and a label taken from resources. The null parent means no owner
        // frame.
        Object text = JOptionPane.showInputDialog(null,
                ResourceManager.getInstance().getString("projectview.item.name.label"), kind,
                JOptionPane.PLAIN_MESSAGE, null, null, actionName);
        // Clearing the field and pressing OK returns an empty string, not null, so the action is
        // then named "".
        return text == null ? null : text.toString();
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
