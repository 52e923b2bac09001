/*
 * Diagram version of constraint parameter creation. The target is the classifier selected on the
 * diagram, the parent's post-execution selection is dropped, and the property view shows the new
 * feature once it is created.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CreateConstraintParameterFromDgmCommand extends
        CreateConstraintParameterFromPrjCommand {

    @Override
    protected UFeature createFeature(EntityStore e, UClassifier classifier) {
        // Same steps as the parent's createFeature: create the attribute with a generated name,
        // mark it as a constraint parameter, re-sort the features, then show it.
        UFeature element = createAttribute(e, classifier, SysMLUtil.getNewConstraintParameterName());
        SysMLUtil.setConstraintParameterFeature(e, element);
        SysMLUtil.sortFeatures(classifier);
        showConstraintParameters(element);
        return element;
    }

    /**
     * Left empty, so the parent's selection of the new feature in the project view is skipped.
     */
    @Override
    protected void afterExecute() {
    }

    @Override
    protected UClassifier resolveTargetClassifier() {
        return findSelectedClassifier();
    }

    @Override
    protected void onFeatureCreated(UElement element) {
        AppContext.application.showProperties(element);
    }

    
}
