/*
 * Builds an ER relationship through the parent command, names it from a label and a per-project
 * counter, and marks it as identifying once it is created.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * ERモデルの識別、リレーションシップ作成クラスです。
 *
 */
public class CreateIdentifyingERRelationshipCommand
	extends CreateERRelationshipCommand {

	@Override
	protected UModelElement createElement(EntityStore doc) {

		UModelElement element = super.createElement(doc);

		SimpleERRelationship erRel =
			new SimpleERRelationship(doc, (ERRelationship) element);
		// The name is a resource label plus the project's counter, which is post-incremented: a
		// counter of 3 gives a name ending in 3 and leaves 4 for the next one.
		erRel.setName(
			ResourceManager.getInstance().getString("er.identifying_relationship.label")
				+ AppContext.ProjectHolder.getCurrentProject().identifyingRelationshipNum++);
		setPhysicalAlias(erRel,(ERRelationship)element);
		return element;
	}

	@Override
	protected void onRelationshipCreated(ERRelationship rel) {
		SimpleERRelationship simple =
			(SimpleERRelationship) SimpleUmlUtil.getSimpleUml(rel);
		simple.setIdentifying();
		// Each identifying relationship gets a child end multiplicity of "0..*".
		simple.setChildEndMultiplicity("0..*");
	}
}
