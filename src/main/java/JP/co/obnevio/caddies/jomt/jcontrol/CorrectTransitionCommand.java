/*
 * Makes sure the guard, effect and trigger of every transition in the store are themselves
 * entities of that store, adding any that are missing and ignoring parts that are null. The store
 * is kept in a field so the helper can reach it, and it is registered with SimpleUmlUtil before
 * the scan.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.Iterator;

/**
 * Transitionに紐付くインスタンスを補正するコマンドです。
 *
 */
public class CorrectTransitionCommand extends CorrectModelCommand {

    /**
     * Set at the start of doCorrect and read by ensureStored, so ensureStored relies on doCorrect
     * having assigned it first.
     */
    private JomtEntityStore entityStore = null;

    /**
     * Transitionに紐付くインスタンスを補正します。
     *
     * @throws IllegalModelTypeException
     *      モデルの型が不正な場合
     */
    @Override
    protected void doCorrect() throws IllegalModelTypeException {

        if (project == null) {
            return;
        }

        entityStore = project.doc;
        SimpleUmlUtil.setEntityStore(entityStore);

        Iterator iter = entityStore.getAllEntities().iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof UTransition) {
                ensureStored(((UTransition) obj).getGuard());
                ensureStored(((UTransition) obj).getEffect());
                ensureStored(((UTransition) obj).getTrigger());
            }
        }
    }

    /**
     * An element is added only when absent, so a part shared by several transitions enters the
     * store once.
     */
    private void ensureStored(UElement element) {
        if (element != null &&
            !entityStore.containsEntity(element)) {
            entityStore.addEntity(element);
        }
    }
}
