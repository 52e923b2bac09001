/*
 * Adds a constraint parameter to a classifier picked in the project view. createFeature creates an
 * attribute with a generated name, marks it as a constraint parameter, and re-sorts the owner's
 * features. It also stores the presentations shown for the attribute in
 * constraintParameterPresentations, which subclasses read afterwards. createAttributeFeature
 * builds a private attribute typed with the constraint parameter default type and refreshes
 * instances of the target classifier and its collected subtypes. afterExecute then selects the new
 * feature.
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

public class CreateConstraintParameterFromPrjCommand extends CreateFeatureCommand {

    /**
     * Replaced by each showConstraintParameters call rather than added to; it starts as an empty
     * list.
     */
    protected List constraintParameterPresentations = new ArrayList();
    
    @Override
    protected UFeature createFeature(EntityStore e, UClassifier classifier) {
        UFeature element = createAttribute(e, classifier, SysMLUtil.getNewConstraintParameterName());
        SysMLUtil.setConstraintParameterFeature(e, element);
        SysMLUtil.sortFeatures(classifier);
        // Must run after the attribute exists and is sorted, because it fills the list of
        // presentations that subclasses reposition.
        showConstraintParameters(element);
        return element;
    }

    @Override
    protected void afterExecute() {
        JP.co.obnevio.caddies.jomt.jsystem.AppContext.application.selectElement(getFeature());
    }
    
    protected void showConstraintParameters(UFeature uFeature) {
        // The new feature's owner is passed as the classifier whose presentations receive the
        // parameter.
        constraintParameterPresentations = SysMLUtil.showConstraintParameter(uFeature, uFeature.getOwner());
    }

    @Override
    protected UClassifier resolveTargetClassifier() {
        return getProjectViewClassifier();
    }

    @Override
    protected UFeature createAttributeFeature(EntityStore e, UClassifier classifier, UFeature afterFeature, String name) {
        SimpleAttribute simpleAttribute = new SimpleAttribute(e);
        UAttribute attribute = null;
        UClassifier constraintParameterDefType = SysMLUtil.getConstraintParameterDefType();
        // Without an anchor feature, the attribute is added directly to the classifier; otherwise
        // it is created as a sibling of afterFeature, with the inherited brotherFlag passed
        // through.
        if (afterFeature == null) {
            attribute = simpleAttribute.createAttribute(classifier, constraintParameterDefType, name);
        } else {
            attribute = simpleAttribute.createBrotherAttribute((UAttribute) afterFeature, constraintParameterDefType, name, brotherFlag);
        }
        simpleAttribute.setVisibility(UVisibilityKind.PRIVATE);
        // targetClassifier is the inherited field, not the classifier argument; each of its
        // instances has all slots updated after the attribute is added.
        targetClassifier.setChanged();
        List instances = targetClassifier.getClassifierInv();
        for (int i = 0; i < instances.size(); i++) {
            UInstance ins = (UInstance) instances.get(i);
            SimpleInstance simpleInsta = new SimpleInstance(e, ins);
            simpleInsta.updateAllSlots();
        }
        List parameters = new ArrayList();
        // Subtypes are collected into a fresh list, and their instances are updated as well.
        parameters = collectSubtypes(targetClassifier, parameters);
        updateInstances(e, parameters);

        return attribute;
    }

}
