package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleState;

import java.awt.Component;
import java.util.Iterator;

import unnamed.AbstractCommand;
import unnamed.StateView;
import unnamed.TransitionView;

/**
 * 内部トランジションの編集を行う抽象コマンド。
 */
public abstract class EditInternalTransitionFromPropViewCommand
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

            // Only a TransitionView is kept for reselection; a StateView selection is edited
            // without reselecting.
            if (comp instanceof StateView) {
                it = ((StateView) comp).getSelection();
            } else if (comp instanceof TransitionView) {
                tview = (TransitionView) comp;
                it = tview.getSelection();
            } else {
                return;
            }

            // The break limits the edit to the first selected transition, in one transaction; an
            // empty selection does nothing.
            while (it.hasNext()) {
                transition = (UTransition) it.next();
                try {
                    doc.beginTransaction();
                    // The state comes from the transition itself, not from the selected view.
                    state = transition.getInternalTransitionInv();
                    updateTransition(transition, new SimpleState(doc, state));
                    doc.endTransaction();
                    if (tview != null) {
                        tview.select(transition);
                    }
                } catch (BadTransactionException bte) {
                    MessageDialogs.showException(bte);
                    doc.abortTransaction();
                } catch (Exception e) {
                    // Non-transaction errors abort and go on to the outer catch, which shows them.
                    doc.abortTransaction();
                    throw e;
                }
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
    protected abstract void updateTransition(
        UTransition transition,
        SimpleState st);
}
