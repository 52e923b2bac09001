/*
 * Adds a unit attribute to the selected classifier. The attribute is named :UnitType:, stereotyped
 * unit, typed by the classifier itself and flagged as type-undefined, and then moved to the front
 * of the structural features. Subsystems are refused as targets, and the new attribute's
 * properties are shown once it is created.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAttributeCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;

public class CreateUnitAttributeCommand extends CreateAttributeCommand {

    @Override
    protected UFeature createFeature(EntityStore doc, UClassifier modelElement) {
        UFeature ufeature = createAttribute( doc, modelElement, ":UnitType:" );
        SimpleAttribute simpleFeature = new SimpleAttribute( doc, (UAttribute) ufeature );
        simpleFeature.addStereotype( "unit" );
        // The type is set to the owning classifier first and only then flagged as undefined, so
        // both the type reference and the flag are stored.
        simpleFeature.setTypeSimple( modelElement );
        simpleFeature.setTypeUndefined( true );
        // keep the unit attribute as the first structural feature
        if ( !modelElement.getStructuralFeatures().get( 0 ).equals( ufeature ) ) {
            modelElement.moveStructuralFeature( (UStructuralFeature) ufeature,
                                                (UStructuralFeature) modelElement.getStructuralFeatures()
                                                        .get( 0 ) );
        }
        return ufeature;
    }

    @Override
    protected UClassifier resolveTargetClassifier() {
        return findSelectedClassifier();
    }

    @Override
    protected boolean isEditableClassifier(UClassifier modelElement) {
        if ( modelElement instanceof USubsystem ) {
            return false;
        }

        return super.isEditableClassifier( modelElement );
    }

    @Override
    protected void onFeatureCreated(UElement modelElement) {
        AppContext.application.showProperties( modelElement );
    }
}
