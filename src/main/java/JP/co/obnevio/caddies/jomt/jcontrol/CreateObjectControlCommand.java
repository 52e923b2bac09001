/*
 * Creates a control object. A new control classifier is made in the namespace, the namespace and
 * the classifier are validated, and stereotypes and tagged values are registered. An object typed
 * by that classifier is then created, and it gets the inherited name when one was set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 *
 * コントロールオブジェクトを生成する処理を定義したAction。<BR>
 */
public class CreateObjectControlCommand extends CreateObjectCommand {

    /**
     *
     * コントロールオブジェクトを生成する。<BR>
     *
     * @param store モデルのエンティティストア
     * @param ns 名前空間
     * @exception IllegalModelTypeException 内部例外が発生した場合
     * @exception BadTransactionException トランザクションに何らかの不正があった場合
     **/
    @Override
    protected UInstance createInstance(EntityStore store, UNamespace ns) {

        UInstance retVal = null;
        UClassifier classifier = null;

        // コントロールクラスを生成する
        classifier = ClassifierFactory.createControl(store, ns);

        //クラスの制約を満たしていなければ、例外が発生する
        ns.ensureWellFormed();
        // ensureWellFormed throws when a constraint is broken, so execution never reaches object
        // creation for an invalid classifier.
        classifier.ensureWellFormed();

        /* 成果物の作成時にタグ付き値、ステレオタイプを比較し同じ場合はモデルに登録する。*/
        JomtUtilities.compareStereotypeAndsetTagValue(classifier);
        
        // Null name means an unnamed object through createObject; otherwise
        // createObjectWithClassifier applies the name.
        if (name == null) {

            //コントロールオブジェクトを生成する
            retVal = DiagramInstanceHelper.createObject(store, ns, classifier);
        } else {

            //コントロールオブジェクトを生成する
            retVal =
                DiagramInstanceHelper.createObjectWithClassifier(
                    store, ns, classifier, name);
        }
        return retVal;
    }
    
}
