/*
 * Creates an entity classifier through ClassifierFactory in the given namespace, naming it only
 * when the command's name is set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * エンティティクラスを生成するコマンドです。
 */
public class CreateEntityClassCommand
	extends CreateClassifierCommand{

	/**
	 * エンティティクラスを生成します。
	 * @return エンティティクラス
	 */
	@Override
	protected UClassifier createClassifier(EntityStore doc, UNamespace umodel){
		UClassifier retClassifier;
		retClassifier = ClassifierFactory.createEntity(doc, umodel);
		// A null name leaves the factory's naming untouched.
		if(name != null){
			retClassifier.setNameString(name);
		}
		return retClassifier;
	}

}
