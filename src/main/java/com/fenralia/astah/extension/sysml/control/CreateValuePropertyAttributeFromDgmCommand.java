/*
 * Adds a value property attribute to the classifier selected in a diagram. It reuses the
 * project-tree command but targets the selection and shows the new attribute's properties
 * afterwards.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CreateValuePropertyAttributeFromDgmCommand extends CreateValuePropertyAttributeFromPrjCommand {

    @Override
    protected UFeature createFeature(EntityStore doc, UClassifier classifier) {
        UFeature result = null;

        // The attribute gets a fresh name from SysMLUtil and is made a value property, and then
        // the classifier's features are re-sorted, so its final position depends on sortFeatures.
        result = createAttribute( doc, classifier, SysMLUtil.getNewValuePropertyName() );
        SysMLUtil.setValuePropertyFeature( doc, result );
        SysMLUtil.sortFeatures( classifier );

        return result;
    }

    @Override
    protected void afterExecute() {
    }

    @Override
    protected UClassifier resolveTargetClassifier() {
        return findSelectedClassifier();
    }

    @Override
    protected void onFeatureCreated(UElement modelElement) {
        AppContext.application.showProperties( modelElement );
    }
}
