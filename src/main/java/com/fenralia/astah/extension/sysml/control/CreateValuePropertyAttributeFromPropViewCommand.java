/*
 * Adds a new value-property attribute to the classifier shown on the current diagram, using the
 * CreateFeatureCommand flow. createFeature generates the name, creates the attribute through the
 * inherited createAttribute, tags it as a value property and re-sorts the features.
 * createAttributeFeature builds the private attribute and refreshes instance slots. Unlike the
 * project-view command it does not override afterExecute, so it selects nothing itself.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateFeatureCommand;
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

public class CreateValuePropertyAttributeFromPropViewCommand extends CreateFeatureCommand {
	@Override
	protected UFeature createFeature(EntityStore es, UClassifier classifier) {
		// SysMLUtil supplies the name, so the caller never chooses one.
		String name = SysMLUtil.getNewValuePropertyName();
		UFeature uFeature = this.createAttribute(es, classifier, name);
		// The feature is tagged only after it exists, then sorting puts it in order among the
		// classifier's features.
		SysMLUtil.setValuePropertyFeature(es, uFeature);
		SysMLUtil.sortFeatures(classifier);
		return uFeature;
	}

	@Override
	protected UClassifier resolveTargetClassifier() {
		// The target comes from the diagram, not the project view.
		return getDiagramClassifier();
	}
	
	@Override
	protected UFeature createAttributeFeature(EntityStore es, UClassifier classifier,UFeature attribute, String name) {
		SimpleAttribute sa = new SimpleAttribute(es);
		UAttribute uf = null;
		Object defaultValue = null;
		// The default value-property type is used on both branches.
		UClassifier type = SysMLUtil.getValuePropertiyDefType();
		// A null reference attribute means the new attribute is appended to the classifier;
		// otherwise it is created beside the reference at brotherFlag.
		if (attribute == null) {
			uf = sa.createAttribute(classifier, type, name);
		} else {
			uf = sa.createBrotherAttribute(
					(UAttribute) attribute, type, name, brotherFlag);
		}
		// Private visibility is set through the helper that created uf; the changed flag goes on
		// the targetClassifier field rather than the classifier parameter.
		sa.setVisibility(UVisibilityKind.PRIVATE);
		targetClassifier.setChanged();

		// インスタンスのスロットを更新
		List classifierInv = targetClassifier
				.getClassifierInv();
		// Each instance of targetClassifier is refreshed; with no instances the loop does nothing.
		for (int i = 0; i < classifierInv.size(); i++) {
			UInstance instance = (UInstance) classifierInv
					.get(i);
			SimpleInstance inst = new SimpleInstance(es, instance);
			inst.updateAllSlots();
		}
		
		// An empty list is filled by collectSubtypes for targetClassifier and passed on to
		// updateInstances.
		List<UFeature> list = new ArrayList();
		List<UFeature> features = (List<UFeature>) collectSubtypes(targetClassifier, list);
		updateInstances(es, features);
		return uf;
	}
}
