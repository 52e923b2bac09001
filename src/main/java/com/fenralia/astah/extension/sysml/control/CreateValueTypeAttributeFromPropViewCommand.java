/*
 * Adds a private attribute, typed with SysMLUtil's default value-type attribute type, to the
 * classifier of the current diagram, building on CreateAttributeFromPropViewCommand. Only
 * createAttributeFeature and resolveTargetClassifier are overridden, so naming and creation order
 * come from the inherited flow. After the attribute is made, the target classifier is marked
 * changed and its instances get their slots refreshed.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAttributeFromPropViewCommand;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInstance;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.List;

public class CreateValueTypeAttributeFromPropViewCommand extends CreateAttributeFromPropViewCommand {
	
	@Override
	protected UFeature createAttributeFeature(EntityStore es, UClassifier classifier,UFeature attribute, String name) {
		SimpleAttribute sa = new SimpleAttribute(es);
		UAttribute uf = null;
		Object defaultValue = null;
		// The type is the value-type attribute default, the same one the project-tree command
		// uses.
		UClassifier type = SysMLUtil.getValueTypeAttributeDefType();
		// A null reference attribute means the attribute is appended; otherwise it is placed
		// relative to the sibling using brotherFlag.
		if (attribute == null) {
			uf = sa.createAttribute(classifier, type, name);
		} else {
			uf = sa.createBrotherAttribute(
					(UAttribute) attribute, type, name, brotherFlag);
		}
		// Private visibility is set on both branches before targetClassifier, the field rather
		// than the parameter, is flagged as changed.
		sa.setVisibility(UVisibilityKind.PRIVATE);
		targetClassifier.setChanged();

		// インスタンスのスロットを更新
		List classifierInv = targetClassifier
				.getClassifierInv();
		// Each direct instance of targetClassifier gets its slots rebuilt; an empty list means no
		// work.
		for (int i = 0; i < classifierInv.size(); i++) {
			UInstance instance = (UInstance) classifierInv
					.get(i);
			SimpleInstance inst = new SimpleInstance(es, instance);
			inst.updateAllSlots();
		}
		
		// collectSubtypes is given an empty list, and its result is cast to features for
		// updateInstances.
		List<UFeature> list = new ArrayList();
		List<UFeature> features = (List<UFeature>) collectSubtypes(targetClassifier, list);
		updateInstances(es, features);
		return uf;
	}

	@Override
	protected UClassifier resolveTargetClassifier() {
		// The classifier comes from the diagram, not the project tree.
		return getDiagramClassifier();
	}

}
