/*
 * Supplies a new actor, made in the given store and namespace with a null third argument, as the
 * classifier the inherited creation command works with.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * 「アクタの作成」コマンドです。
 */
public class CreateActorCommand extends CreateClassifierCommand {

	/**
	 * アクタの作成
	 */
	@Override
	protected UClassifier createClassifier(
		EntityStore store,
		UNamespace namespace) {
		return ClassifierFactory.createActor(store, namespace, null);
	}

}
