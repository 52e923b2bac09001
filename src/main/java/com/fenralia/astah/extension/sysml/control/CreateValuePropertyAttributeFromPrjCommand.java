/*
 * Adds a new value-property attribute to the classifier selected in the project view, using the
 * CreateFeatureCommand flow. createFeature gets a generated name from SysMLUtil, builds the
 * attribute through the inherited createAttribute, tags it as a value property and re-sorts the
 * classifier's features. createAttributeFeature does the model work: it creates a private
 * attribute and refreshes the instances of the target classifier. afterExecute then selects the
 * created feature in the application.
 */
package com.fenralia.astah.extension.sysml.control;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateFeatureCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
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

public class CreateValuePropertyAttributeFromPrjCommand extends
		CreateFeatureCommand {

	@Override
	protected UFeature createFeature(EntityStore es, UClassifier classifier) {
		// The name is generated by SysMLUtil, not taken from the caller, so attributes made here
		// start with a value-property name.
		String name = SysMLUtil.getNewValuePropertyName();
		UFeature uFeature = this.createAttribute(es, classifier, name);
		// Tagging needs the feature that was just created, and sorting comes last so the tagged
		// feature is placed in order with the others.
		SysMLUtil.setValuePropertyFeature(es, uFeature);
		SysMLUtil.sortFeatures(classifier);
		return uFeature;
	}

	@Override
	protected void afterExecute() {
		// getFeature yields the feature created during execution, so the new attribute becomes the
		// application's selection.
		AppContext.application.selectElement(getFeature());
	}

	@Override
	protected UClassifier resolveTargetClassifier() {
		// The target is the classifier picked in the project view, not one on a diagram.
		return this.getProjectViewClassifier();
	}
	
	@Override
	protected UFeature createAttributeFeature(EntityStore es, UClassifier classifier,
			UFeature attribute, String name) {
		SimpleAttribute sa = new SimpleAttribute(es);
		UAttribute uf = null;
		Object defaultValue = null;
		// Both branches below use the same default type from SysMLUtil.
		UClassifier type = SysMLUtil.getValuePropertiyDefType();
		// With no reference attribute the new one goes into the classifier directly; otherwise it
		// is placed next to that sibling at brotherFlag.
		if (attribute == null) {
			uf = sa.createAttribute(classifier, type, name);
		} else {
			uf = sa.createBrotherAttribute(
					(UAttribute) attribute, type, name, brotherFlag);
		}
		// The changed flag and the slot refresh below use the targetClassifier field, not the
		// classifier parameter.
		sa.setVisibility(UVisibilityKind.PRIVATE);
		targetClassifier.setChanged();

		// インスタンスのスロットを更新
		List classifierInv = targetClassifier
				.getClassifierInv();
		// An empty list of instances skips the loop.
		for (int i = 0; i < classifierInv.size(); i++) {
			UInstance instance = (UInstance) classifierInv
					.get(i);
			SimpleInstance inst = new SimpleInstance(es, instance);
			inst.updateAllSlots();
		}
		
		// collectSubtypes is given an empty list for targetClassifier; its result, cast to a
		// feature list, drives updateInstances.
		List<UFeature> list = new ArrayList();
		List<UFeature> features = (List<UFeature>) collectSubtypes(targetClassifier, list);
		updateInstances(es, features);
		return uf;
	}
}
