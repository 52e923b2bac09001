/*
 * Default object creation for the instance command. Without a name it creates an object with no
 * classifier; with a name it creates a named object. The classifier-specific object commands in
 * this package override it to make a classifier first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 *
 * オブジェクトを生成する操作処理。<BR>
 **/
public class CreateObjectCommand extends CreateInstanceCommand {

    /**
     *
     * オブジェクトを生成する。
     *
     * @param store モデルのエンティティストア
     * @param ns 名前空間
     * @exception IllegalModelTypeException 内部例外が発生した場合
     * @exception BadTransactionException トランザクションに何らかの不正があった場合
     **/
    @Override
    protected UInstance createInstance(EntityStore store, UNamespace ns) {

        // The explicit null cast picks the createObject overload that takes a classifier, so the
        // object has no classifier.
        if (name == null) {

            /* オブジェクトを生成する */
            return DiagramInstanceHelper.createObject(
                store, ns, (UClassifier)null);
        } else {

            /* オブジェクトを生成する */
            return DiagramInstanceHelper.createNamedObject(store, ns, name);
        }
    }
    
}
