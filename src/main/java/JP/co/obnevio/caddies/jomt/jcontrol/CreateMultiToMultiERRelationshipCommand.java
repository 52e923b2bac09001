/*
 * Creates an ER relationship configured as many-to-many. createElement takes the relationship
 * built by the base class, names it with the many-to-many label plus the project's
 * manyToMayRelationshipNum (incremented after use), and sets its physical alias.
 * onRelationshipCreated then marks it as many-to-many and sets the child end's multiplicity to
 * "0..*".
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
 * 多対多リレーションシップを作成するコマンドです。
 */
public class CreateMultiToMultiERRelationshipCommand
		extends CreateERRelationshipCommand{

	/**
	 * 重複しない名、多対多リレーションシップという名前にセットする
	 */
	@Override
	protected UModelElement createElement(EntityStore doc){
		UModelElement erRelationship = super.createElement(doc);
		SimpleERRelationship simpCls = new SimpleERRelationship(doc,(ERRelationship)erRelationship);
		simpCls.setName(
			ResourceManager.getInstance()
				.getString("er.many_to_many_relationship.label")
			+ AppContext.ProjectHolder.getCurrentProject().manyToMayRelationshipNum++);
		setPhysicalAlias(simpCls, (ERRelationship)erRelationship);
		return erRelationship;
	}
	/**
	 * 多対多に設定し、子側の多重度を0..*にする。
	 * @param erRelationship
	 */
	@Override
	protected void onRelationshipCreated(ERRelationship erRelationship){
		// The cast assumes the simple wrapper for an ERRelationship is a SimpleERRelationship.
		SimpleERRelationship simpRel = (SimpleERRelationship)SimpleUmlUtil.getSimpleUml(erRelationship);
		simpRel.setMultiToMulti();
		simpRel.setChildEndMultiplicity("0..*");
	}
}
