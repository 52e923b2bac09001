/*
 * Makes sure each transition effect reachable from the entity store root is itself registered in
 * the store. doCorrect walks the root and passes every transition's effect to correctEffect.
 * correctEffect adds the effect only when the store does not already contain it. Null effects are
 * ignored.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.Iterator;

import javax.swing.undo.StateEditable;

/**
 * Effcet を持つ無効モデルを訂正するためのコマンドクラス
 *
 */
public class CorrectEffectCommand extends CorrectModelCommand{
    //変更対象となるノード
    private JomtEntityStore entityStore = null;
    @Override
    protected void doCorrect() throws IllegalModelTypeException {
        if (project == null) {
            return;
        }
        entityStore = project.doc;
        SimpleUmlUtil.setEntityStore(entityStore);
        Iterator itr = entityStore.getRoot().iterator();
        while (itr.hasNext()) {
            Object obj = itr.next();
            if (obj instanceof UTransition) {
                correctEffect(((UTransition) obj).getEffect());
            }
        }
    }

    /**
     * アクションを訂正します．
     * @param effect Effect （アクション）
     */
    private void correctEffect(UAction effect) {
        // The containment check keeps an effect that is already stored from being added a second
        // time.
        if(effect != null){
            if(!entityStore.containsEntity(effect)) {
                entityStore.addEntity((StateEditable)effect);
            }
        }
    }
}
