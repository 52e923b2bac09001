/*
 * Walks every element in the project's entity store and, for each transition whose trigger event
 * is not held by the store, adds that event to the store. doCorrect binds the store to
 * SimpleUmlUtil and sets the entityStore field before the walk, and correctTrigger depends on that
 * field being set first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.Iterator;

import javax.swing.undo.StateEditable;

public class CorrectTriggerCommand extends CorrectModelCommand {
    /** 現在処理中のモデル要素を格納する EntityStore<br> */
    private JomtEntityStore entityStore = null;

    /**
     * doCorrect() をオーバライドし、
     * Trigger の補正処理を実行します。<br>
     * @exception IllegalModelTypeException モデル要素が不正な型です。
     */
    @Override
    protected void doCorrect() throws IllegalModelTypeException {
        if (project == null) {
            return;
        }

        entityStore = project.doc;
        SimpleUmlUtil.setEntityStore(entityStore);

        for (Iterator it = entityStore.getRoot().iterator(); it.hasNext();) {
            Object obj = it.next();
            if (obj instanceof UTransition) {
                correctTrigger(((UTransition)obj).getTrigger());
            }
        }
    }

    /**
     * 引数の UEvent をチェックし、EntityStore に含まれていない場合は追加します。
     */
    private void correctTrigger(UEvent event) {
        // A transition with no trigger gives null and is skipped, and an event already in the
        // store is not added a second time.
        if((event != null) && !entityStore.containsEntity(event))
            entityStore.addEntity((StateEditable)event);
    }
}
