/*
 * Diagram variant of the flow property command. It keeps the inherited createAttributeFeature,
 * which types the attribute with the flow properties type and updates instances, but always names
 * the attribute with a generated flow property name, takes its target from findSelectedClassifier,
 * runs nothing in afterExecute and shows the new element's properties.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CreateFlowPropertyAttributeFromDgmCommand extends
        CreateFlowPropertyAttributeFromPrjCommand {

    @Override
    protected UFeature createFeature(EntityStore entityStore,
            UClassifier clf) {
        // Unlike the parent, featureName is never consulted.
        UFeature f = createAttribute(entityStore, clf,
                SysMLUtil.getNewFlowPropertyName());
        SysMLUtil.setFlowPropertyFeature(entityStore, f);
        SysMLUtil.sortFeatures(clf);
        return f;
    }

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
