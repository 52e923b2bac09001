/*
 * Creates an extend relationship between two use cases, reusing the owner element when it is
 * already an extend instead of building a new one.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtend;

/**
 * エクステンドリレーションシップを建てるコマンドです。
 */
public class CreateExtendCommand extends CreateRelationCommand{

	/**
	 * エクステンドリレーションシップを生成します。
	 * @return エクステンドリレーションシップ（１組）
	 */
	@Override
	protected UModelElement createElement(EntityStore doc) {
		UUseCase sUseCase = (UUseCase)getSourceModel();
		UUseCase tUseCase = (UUseCase)getTargetModel();
		UExtend ret = null;
		UModelElement me = getOwnerElement();
		if(me instanceof UExtend) {
			ret = (UExtend)me;
		}else {
			SimpleExtend simple = new SimpleExtend(doc);
			// The target use case is passed first and the source second; relationName is applied
			// only to a newly built extend, never to a reused one.
			ret = simple.createExtend(tUseCase, sUseCase);
			if(relationName != null) {
				simple.setName(relationName);
			}
		}
		return ret;
	}

}
