/*
 * Gives every structural feature in the store whose target scope is null the scope INSTANCE, and
 * leaves features that already have a scope unchanged. SimpleUmlUtil is pointed at the project
 * store before the scan.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.Iterator;

/**
 * TargetScope が nullのStructualFeatureに対して INSTANCEを設定する補正処理を実施します。
 */
public class CorrectTargetScopeCommand extends CorrectModelCommand {

    /**
     * TargetScope を補正します。
     * @throws IllegalModelTypeException モデルの型が不正な場合
     */
    @Override
    protected void doCorrect() throws IllegalModelTypeException {
        if (project == null) {
            return;
        }
        JomtEntityStore doc = project.doc;
        SimpleUmlUtil.setEntityStore(doc);
        Iterator iterator = doc.getAllEntities().iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            if (element instanceof UStructuralFeature) {
                defaultTargetScope((UStructuralFeature) element);
            }
        }
    }

    /**
     * Only null is replaced, so running the command again changes nothing more.
     */
    private void defaultTargetScope(UStructuralFeature sf) {
        UScopeKind scope = sf.getTargetScope();
        if (scope == null) {
            sf.setTargetScope(UScopeKind.INSTANCE);
        }
    }

}
