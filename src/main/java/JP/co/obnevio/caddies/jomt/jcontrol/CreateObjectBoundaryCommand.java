/*
 * Creates a boundary object. A new boundary classifier is made in the namespace, the namespace and
 * the classifier are checked for well-formedness, and stereotypes and tagged values are
 * registered. An instance of the classifier is then created, named when a name was set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 *
 * バウンダリオブジェクトを生成する。
 **/
public class CreateObjectBoundaryCommand extends CreateObjectCommand {

    /**
     * @override
     * バウンダリオブジェクトを生成する。
     */
    @Override
    protected UInstance createInstance(EntityStore store, UNamespace ns) {

        UInstance retVal = null;
        UClassifier classifier = null;

        /* クラスを生成する */
        classifier = ClassifierFactory.createBoundary(store, ns);

        /* クラスの制約を満たしていなければ、例外が発生する */
        ns.ensureWellFormed();
        // ensureWellFormed throws on a violation, so no instance is created for an ill-formed
        // namespace or classifier.
        classifier.ensureWellFormed();

        /* 成果物の作成時にタグ付き値、ステレオタイプを比較し同じ場合はモデルに登録する。*/
        JomtUtilities.compareStereotypeAndsetTagValue(classifier);
        
        // The inherited name chooses the helper: null uses createObject, anything else is passed
        // to createObjectWithClassifier.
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
