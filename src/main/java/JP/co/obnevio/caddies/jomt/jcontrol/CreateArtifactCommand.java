/*
 * Supplies a new artifact, created in the given store and namespace, as the classifier the
 * inherited classifier-creation command places and displays.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * 「アーティファクトの作成」コマンドです。
 */
public class CreateArtifactCommand
	extends CreateClassifierCommand {

	/**
	 * 新しいアーティファクトを返します。
	 */
	@Override
	protected UClassifier createClassifier(EntityStore store,UNamespace namespace){

		return ClassifierFactory.createArtifact(store,namespace);

	}
}
