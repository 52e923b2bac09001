/*
 * Adds a quantityKind attribute to the selected classifier. createFeature creates the attribute,
 * stereotypes it, types it by the owning classifier with the undefined-type flag set, and moves it
 * to the front of the structural features. Subsystems are refused before the inherited editability
 * check, and each created feature is passed to the application.
 */
package com.fenralia.astah.extension.sysml.control;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAttributeCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;

public class CreateQuantityKindAttributeCommand extends CreateAttributeCommand {

	/*
	 * Creates the quantityKind attribute and moves it to the top of the
	 * classifier's structural features.
	 */
	@Override
	protected UFeature createFeature(EntityStore store,
			UClassifier classifier) {
		// The attribute is created with a fixed name string and then wrapped in a SimpleAttribute
		// so its stereotype and type can be set.
		UFeature attribute = createAttribute(store, classifier,
				":QuantityType:");
		SimpleAttribute simpleAttribute = new SimpleAttribute(store,
				(UAttribute) attribute);

		simpleAttribute.addStereotype("quantityKind");
		// The attribute's type is its own owning classifier, while the undefined-type flag is set
		// just after.
		simpleAttribute.setTypeSimple(classifier);
		simpleAttribute.setTypeUndefined(true);

		// The move is skipped when the new attribute is already first; otherwise it is moved
		// relative to the current first feature.
		if (!classifier.getStructuralFeatures().get(0).equals(attribute)) {
			classifier.moveStructuralFeature((UStructuralFeature) attribute,
					(UStructuralFeature) classifier.getStructuralFeatures().get(
							0));
		}

		return attribute;
	}

	@Override
	protected UClassifier resolveTargetClassifier() {
		return findSelectedClassifier();
	}

	@Override
	protected boolean isEditableClassifier(UClassifier classifier) {
		// A subsystem is never editable here, whatever the inherited check would say.
		if (classifier instanceof USubsystem) {
			return false;
		}
		return super.isEditableClassifier(classifier);
	}

	@Override
	protected void onFeatureCreated(UElement element) {
		AppContext.application.handleCreatedElement(element);
	}
}
