/*
 * Creates only the getter operation for the selected attribute, reusing the inherited attribute
 * lookup, naming, scope handling and view refresh.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

/**
 * 
 * プロジェクト・ブラウザからゲタ編演算を生成するコマンド。
 * 
 */
public class CreateGetterFromPrjCommand extends
CreateGetterAndSetterFromPrjCommand {

	@Override
	protected UFeature createFeature(EntityStore docService, UClassifier classifier) {
		return createGetter(docService, classifier);
	}

}
