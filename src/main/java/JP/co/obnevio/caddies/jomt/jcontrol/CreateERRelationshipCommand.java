/*
 * Builds an ER relationship between two entities, with the source entity as parent and the target
 * as child. A foreign key is added to the child, and stereotype tags are then applied to each
 * foreign key of the relationship. Subclasses hook in through onRelationshipCreated, and
 * checkWellFormed validates the relationship together with both ends.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Iterator;

/** 
 * ERリレーションシップを作るコマンドです。
 */
public class CreateERRelationshipCommand
	extends CreateRelationCommand{
		

	@Override
	protected UModelElement createElement(EntityStore doc) {
		EREntity parent =
			(EREntity)getSourceModel();
		EREntity child =
			(EREntity)getTargetModel();
		EREntity [] entities =
			new EREntity[] {parent, child};
		SimpleERRelationship relation =
			new SimpleERRelationship(doc);
		ERRelationship r =
			relation.createERRelationship(entities);
		// The hook runs before addForeignKeyToChild.
		onRelationshipCreated(r);
		relation.addForeignKeyToChild(child);
		// Runs after addForeignKeyToChild, so it covers the keys the relationship holds at that
		// point.
		applyForeignKeyStereotypes(r);
		return r;
	}

	/**
	 * ERリレーションシップに含まれる外部キーステレオタイプ情報を適用します。
	 */
	private void applyForeignKeyStereotypes(ERRelationship r){
		for(Iterator i = r.getFKs().iterator(); i.hasNext();){
			UModelElement fk = (UModelElement) i.next();
			JomtUtilities.compareStereotypeAndsetTagValue(fk);
		}
	}

	protected void setPhysicalAlias(SimpleERRelationship relation, ERRelationship r) {
		UERDiagram dir = (UERDiagram) diagram;
		// The alias is set to the relationship name only when the diagram field's model type is
		// Physical Model; a null diagram leaves it unchanged.
		if(dir != null && dir.getModelType().equals("Physical Model")) {
			relation.setAlias3(r.getName().getName());
		}
	}
		

	/**
	 * リレーションシップを生成した後の処理です。
	 * 派生クラスで何か処理をする時にはこれをオーバーライドしてください。
	 * @param r 生成したリレーションシップ
	 */
	protected void onRelationshipCreated(ERRelationship r){}
	
	/**
	 * ERリレーションシップの整形性をチェックします。
	 */
	@Override
	protected void checkWellFormed(){
		// Checks the new relationship first, then the source and target entities; a failed check
		// propagates to the caller.
		createdElement.ensureWellFormed();
		getSourceModel().ensureWellFormed();
		getTargetModel().ensureWellFormed();
	}
}
