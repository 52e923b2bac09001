/*
 * Fills the createInstance hook of CreateInstanceCommand with a component instance that
 * DiagramInstanceHelper builds in the given store and namespace.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * ComponentInstanceを作成して場所を指定して配置処理を行います。<BR>
 */
public class CreateComponentInstanceCommand extends CreateInstanceCommand {

	@Override
	protected UInstance createInstance(EntityStore doc, UNamespace ns) {
		UInstance ui = DiagramInstanceHelper.createComponentInstance(
				doc, ns);
		return ui;
	}
}
