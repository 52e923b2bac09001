/*
 * Creates a business-worker object. A new business-worker classifier is made in the namespace, the
 * namespace and the classifier are validated, and stereotypes and tagged values are registered. An
 * instance of the classifier is then returned.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 *
 * オブジェクトを生成する操作処理。<BR>
 **/
public class CreateObjectBusinessWorkerCommand extends CreateObjectCommand {

    /**
     * @override
     * ビジネスワーカーオブジェクトを生成する。
     */
    @Override
    protected UInstance createInstance(EntityStore store, UNamespace ns) {

        UInstance retVal = null;
        UClassifier classifier = null;

        /* クラスを生成する */
        classifier = ClassifierFactory.createBusinessWorker(store, ns);

        /* クラスの制約を満たしていなければ、例外が発生する */
        ns.ensureWellFormed();
        // A violation throws here, before any object is created.
        classifier.ensureWellFormed();

        /* 成果物の作成時にタグ付き値、ステレオタイプを比較し同じ場合はモデルに登録する。*/
        JomtUtilities.compareStereotypeAndsetTagValue(classifier);

        // With no name createObject is used; a set name goes to createObjectWithClassifier.
        if (name == null) {

            /* オブジェクトを生成する */
            retVal =
                DiagramInstanceHelper.createObject(store, ns, classifier);
        } else {

            /* オブジェクトを生成する */
            retVal =
                DiagramInstanceHelper.createObjectWithClassifier(
                    store, ns, classifier, name);
        }
        return retVal;
    }
    
}
