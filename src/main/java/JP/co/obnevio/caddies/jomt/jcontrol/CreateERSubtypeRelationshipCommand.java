/*
 * Creates ER subtype relationships as a specialised generalization command. The target entity is
 * made the child, and each relationship gets a numbered name from the project's
 * subtypeRelationshipNum counter. When existingPresentation is set, the old relationship's
 * conclusive flag and discriminator attribute are carried over, and subtype foreign keys sharing a
 * source primary key are checked. The remaining overrides supply the group presentation, the
 * ER-specific error messages, and the horizontal and vertical offsets.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;
import JP.co.obnevio.caddies.jomt.jmodel.ERSubtypeRelationshipGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.ApplicationView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;

import java.util.List;

/**
 * ERサブタイプリレーションシップを作成するコマンドです。
 */
public class CreateERSubtypeRelationshipCommand
	extends CreateGeneralizationCommand{

	/**
	 * ERサブタイプリレーションシップを生成します。
	 */
	@Override
	protected UGeneralization createGeneralization(
		JP.co.obnevio.caddies.golf.model.EntityStore doc, 
		JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement sourceModel,
		JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement targetModel) {
		SimpleERSubtypeRelationship relation =
			new SimpleERSubtypeRelationship(doc);
		ERSubtypeRelationship r =
			relation.createERSubtypeRelationship(
				(EREntity)sourceModel, (EREntity)targetModel);
		relation.changeChild((EREntity)targetModel);
		String baseName = ResourceManager.getInstance().getString("er.subtype_relationship.label");
		// Post-increment, so with the counter at 4 the name is the label followed by 4, and the
		// counter is left at 5.
		int modelNum = AppContext.ProjectHolder.getCurrentProject().subtypeRelationshipNum ++;
		String newName = baseName + modelNum;
		relation.setName(newName);
		
		// Sets the alias from the command's diagram field; the block below applies the same rule
		// using the current view's diagram, so either one being a Physical Model ER diagram sets
		// the alias.
		setPhysicalAlias(relation, r);
		
		// 現在の図が物理モデルなら別名を設定します
		ApplicationView ja =
			AppContext.application;
		if(ja != null){
			DiagramView dv =
				ja.getCurrentDiagramView();
			UDiagram d =
				dv != null ? dv.getDiagram() : null;
			// A view with no diagram, or with a non-ER diagram, leaves the alias unchanged.
			UERDiagram dir = d instanceof UERDiagram ? (UERDiagram)d : null;
			if(dir != null && "Physical Model".equals(dir.getModelType())){
				relation.setAlias3(r.getName().getName());
			}
			
		}
		
		// Copies the conclusive flag from the relationship behind existingPresentation; a null
		// discriminator is not copied, leaving the new relationship's own value.
		if(existingPresentation != null){
			ERSubtypeRelationship oldR =
				(ERSubtypeRelationship) existingPresentation.getModel();
			relation.setConclusive(oldR.isConclusive());
			if(oldR.getDiscriminatorAttribute() != null){
				relation.setDiscriminatorAttribute(oldR.getDiscriminatorAttribute());
			}
		}
		// Runs last, after the child has been changed and the name and alias set.
		SimpleERAttribute.checkKeysWithSameSourcePk(r.getSubTypeFKs());
		return r;
	}

	private void setPhysicalAlias(SimpleERSubtypeRelationship relation, ERSubtypeRelationship r) {
		// Same Physical Model check as in createGeneralization, but based on the diagram field;
		// the cast requires that field to hold an ER diagram or null.
		UERDiagram dir = (UERDiagram) diagram;
		if(dir != null && dir.getModelType().equals("Physical Model")) {
			relation.setAlias3(r.getName().getName());
		}
	}

	/**
	 * newPresentation must be an ER subtype presentation for this cast to hold.
	 */
	@Override
	protected void afterPresentationAdded() {
		((IERSubtypeRelationshipPresentation)newPresentation).setRectForErSubType();
	}

	@Override
	protected IGeneralizationGroupPresentation createGroupPresentation() {
		return new ERSubtypeRelationshipGroupPresentation();
	}

	@Override
	protected void showLoopError() {
		// Both error messages are looked up by resource key in the er group.
		MessageDialogs.showError("er", "subtype_loop_detected.message");
	}


	/*
	 * 重複したサブタイプはありません
	 */
	@Override
	protected void showDuplicatedError() {
		MessageDialogs.showError("er", "duplicated_subtype.message");
		
	}

	@Override
	protected double computeHorizontalOffset(List list, double sX, double eX) {
		// When hasSubPresentationRightOf is true, the offset is two thirds of the gap from sX to
		// the nearest left edge, but at least 15; a left edge at sX+60 gives 40. Otherwise it is
		// half of (nearest right edge - sX + eX), capped at -15, minus eX; a gap of -50 with eX 10
		// gives -20, then -30.
		double newY = 0.0;
		if(hasSubPresentationRightOf(list, sX, eX)){
			double x =
				(nearestSubLeft(list,sX) - sX)/3.0*2.0;
			if(x < 15.0){
				x = 15.0;
			}
			newY = x;
		} else {
			double x =
				(nearestSubRight(list, sX)-sX+eX)/2.0;
			if(x > -15.0){
				x = -15.0;
			}
			newY = x - eX;
		}
		return newY;
   }

	@Override
	protected double computeVerticalOffset(List list, double sX, double eX) {
		// Same rule on the vertical axis with top and bottom edges: a nearest top at sX+30 gives
		// 20, and a result below 15 is raised to 15.
		double newY = 0.0;
		if(hasSubPresentationBelow(list, sX, eX)){
			double x =
				(nearestSubTop(list, sX)-sX)/3.0*2.0;
			if(x < 15.0){
				x = 15.0;
			}
			newY = x;
		} else {
			double x =
				(nearestSubBottom(list, sX)-sX+eX)/2.0;
			if(x > -15.0){
				x = -15.0;
			}
			newY = x-eX;
		}
		return newY;
	}

}
