/*
 * Renames an internal transition picked in the property view by asking the user for new text in an
 * input dialog. execute gets a selection iterator from whichever of StateView, TransitionView or
 * InternalTransitionListPanel is selected. It takes only the first transition, opens a
 * transaction, wraps the state that owns that internal transition and calls updateTransition. The
 * default updateTransition shows a dialog pre-filled with the current name and sets the name only
 * if the user did not cancel. Only a TransitionView selection is reselected after the commit.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JOptionPane;

import unnamed.AbstractCommand;
import unnamed.InternalTransitionListPanel;
import unnamed.StateView;
import unnamed.TransitionView;

/**
 * 内部トランジションの編集を行うコマンド。
 * The selected internal transition takes the text ("trigger [guard] / action") asked for.
 */
public class EditInternalTransitionFromPropViewCommand
    extends AbstractCommand {

    public EditInternalTransitionFromPropViewCommand() {
    }

    /**
     * 実行
     */
    @Override
    public void execute() {
        try {
            EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
            UTransition transition;
            UState state;
            TransitionView tview = null;

            Iterator it = null;
            Component comp = AppContext.application.getPropertyView().getSelectedComponent();

            // Each of the three views gives its selection through a different method, but all
            // yield an iterator over transitions.
            if (comp instanceof StateView) {
                it = ((StateView) comp).getSelection();
            } else if (comp instanceof TransitionView) {
                tview = (TransitionView) comp;
                it = tview.getSelection();
            } else if (comp instanceof InternalTransitionListPanel) {
                it = ((InternalTransitionListPanel) comp).getSelectedTransitions();
            } else {
                // Any other selected component, including none, ends the command without opening a
                // transaction.
                return;
            }

            while (it.hasNext()) {
                transition = (UTransition) it.next();
                try {
                    doc.beginTransaction();
                    // The owning state is taken from the transition's internal-transition link and
                    // wrapped so the edit works against this store.
                    state = transition.getInternalTransitionInv();
                    updateTransition(transition, new SimpleState(doc, state));
                    doc.endTransaction();
                    // Only a TransitionView is kept in tview, so selections from the other two
                    // views are not reselected.
                    if (tview != null) {
                        tview.select(transition);
                    }
                } catch (BadTransactionException bte) {
                    MessageDialogs.showException(bte);
                    doc.abortTransaction();
                } catch (Exception e) {
                    doc.abortTransaction();
                    // Rethrown after the abort so the outer catch shows it.
                    throw e;
                }
                // The loop body runs at most once, so with several transitions selected only the
                // first is edited.
                break;
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    /**
     * このメソッドは、内部トランジション編集の実処理をします。
     * 
     * @param transition 内部トランジション
     * @param st 状態
     */
    protected void updateTransition(
        UTransition transition,
        SimpleState st) {
        // The dialog opens while the transaction begun in execute is still open, uses the selected
        // component as parent and starts with the transition's current name.
        Object text = JOptionPane.showInputDialog(
            AppContext.application.getPropertyView().getSelectedComponent(),
            ResourceManager.getInstance().getString("projectview.item.name.label"),
            ResourceManager.getInstance().getString("projectview.tab.internal_transition.label"),
            JOptionPane.PLAIN_MESSAGE, null, null, transition.getNameString());
        // Cancel leaves the transition as it is.
        if (text != null) {
            // The wrapper uses the store held by st, the same store on which execute began the
            // transaction.
            new SimpleTransition(st.getEntityStore(), transition).setName(text.toString());
        }
    }
}
