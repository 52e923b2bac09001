/*
 * Creates a value-type attribute from a diagram by reusing CreateValueTypeAttributeFromPrjCommand,
 * with the target taken from the diagram selection and the new element selected in the diagram
 * afterwards.
 */
package com.fenralia.astah.extension.sysml.control;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

public class CreateValueTypeAttributeFromDgmCommand extends
		CreateValueTypeAttributeFromPrjCommand {

	@Override
	protected UFeature createFeature(EntityStore es, UClassifier classifier) {
		// Calls createDefaultFeature directly, skipping the parent's setFromPrjTree(true).
		return createDefaultFeature(es, classifier);
	}

	@Override
	protected UClassifier resolveTargetClassifier() {
		return findSelectedClassifier();
	}
	
	@Override
	protected void onFeatureCreated(UElement newElement) {
		AppContext.application.selectInDiagram(newElement);
	}	
}
