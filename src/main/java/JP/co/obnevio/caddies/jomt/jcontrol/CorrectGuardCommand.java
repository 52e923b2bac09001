/*
 * Registers in the document's entity store any transition guard that the store does not already
 * contain. doCorrect scans every entity, takes the guard of each transition and passes it to
 * removeUnusedGuard, which adds the guard when it is missing.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.Iterator;

import javax.swing.undo.StateEditable;

/**
 * {@link UGuard} を訂正します。
 */
public class CorrectGuardCommand extends CorrectModelCommand {

    private JomtEntityStore entityStore = null;

    public CorrectGuardCommand() {
    }

    /**
     * コマンドを実行します。
     */
    @Override
    protected void doCorrect() throws IllegalModelTypeException {
        if (project == null) {
            return;
        }

        entityStore = project.doc;
        SimpleUmlUtil.setEntityStore(entityStore);

        Iterator iterator = entityStore.getAllEntities().iterator();
        while (iterator.hasNext()) {
            Object elem = iterator.next();
            if (elem instanceof UTransition) {
                UTransition transition = (UTransition)elem;
                UGuard guard = transition.getGuard();
                removeUnusedGuard(guard);
            }
        }
    }

    /**
     * EntityStore に存在しない Guard を登録します。
     */
    private void removeUnusedGuard(UGuard guard) {
        // A transition without a guard yields null and is skipped.
        if (guard == null) {
            return;
        }

        if (!entityStore.containsEntity(guard)) {
            // addEntity takes a StateEditable, so the guard object must implement it, or the cast
            // throws ClassCastException.
            entityStore.addEntity((StateEditable) guard);
        }
    }
}
