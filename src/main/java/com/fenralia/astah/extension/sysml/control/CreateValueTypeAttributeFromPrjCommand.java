/*
 * Adds a private attribute, typed with SysMLUtil's default value-type attribute type, to the
 * classifier selected in the project view by extending CreateAttributeCommand. createFeature flags
 * the command as coming from the project tree and hands over to createDefaultFeature.
 * createAttributeFeature builds the attribute, marks the target classifier changed and refreshes
 * the slots of its instances. CreateValueTypeAttributeFromDgmCommand extends this class and reuses
 * createAttributeFeature.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAttributeCommand;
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

public class CreateValueTypeAttributeFromPrjCommand extends CreateAttributeCommand {
	
	@Override
	protected UFeature createFeature(EntityStore es, UClassifier classifier) {
		// The flag is set first so it is already in place when createDefaultFeature runs; the
		// diagram subclass bypasses this line.
		setFromPrjTree(true);
		return createDefaultFeature(es, classifier);
	}
	
	@Override
	protected UFeature createAttributeFeature(EntityStore es, UClassifier classifier,UFeature attribute, String name) {
		SimpleAttribute sa = new SimpleAttribute(es);
		UAttribute uf = null;
		Object defaultValue = null;
		// Unlike the value-property commands, the type here comes from
		// getValueTypeAttributeDefType.
		UClassifier type = SysMLUtil.getValueTypeAttributeDefType();
		// Without a reference attribute the attribute is added to the classifier; otherwise it
		// goes beside that sibling at brotherFlag.
		if (attribute == null) {
			uf = sa.createAttribute(classifier, type, name);
		} else {
			uf = sa.createBrotherAttribute(
					(UAttribute) attribute, type, name, brotherFlag);
		}
		// Private visibility and the changed flag apply on both branches; the flag goes on the
		// targetClassifier field, not the classifier parameter.
		sa.setVisibility(UVisibilityKind.PRIVATE);
		targetClassifier.setChanged();

		// インスタンスのスロットを更新
		List classifierInv = targetClassifier
				.getClassifierInv();
		// The loop rebuilds the slots of every direct instance of targetClassifier; with none it
		// is skipped.
		for (int i = 0; i < classifierInv.size(); i++) {
			UInstance instance = (UInstance) classifierInv
					.get(i);
			SimpleInstance inst = new SimpleInstance(es, instance);
			inst.updateAllSlots();
		}
		
		// collectSubtypes fills a fresh list for targetClassifier, and the cast result is handed
		// to updateInstances.
		List<UFeature> list = new ArrayList();
		List<UFeature> features = (List<UFeature>) collectSubtypes(targetClassifier, list);
		updateInstances(es, features);
		return uf;
	}

	@Override
	protected UClassifier resolveTargetClassifier() {
		// The target is the classifier selected in the project view.
		return getProjectViewClassifier();
	}
}
