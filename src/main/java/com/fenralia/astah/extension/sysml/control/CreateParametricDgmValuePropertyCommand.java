/*
 * Adds a value property for parametric diagrams to a classifier. createFeature creates an
 * attribute under a name from SysMLUtil.getNewParametricDgmValuePropertyName, marks it through
 * setParametricDgmValuePropertyFeature and re-sorts the classifier's features.
 * createAttributeFeature makes a private attribute typed with SysMLUtil's value-property type. It
 * then marks targetClassifier changed and refreshes that classifier's instances and those of its
 * subtypes.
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

public class CreateParametricDgmValuePropertyCommand extends CreateFeatureCommand {

    @Override
    protected UFeature createFeature(EntityStore entityStore, UClassifier classifier) {
        UFeature newValuePropertyFeature =
                createAttribute(entityStore, classifier, SysMLUtil.getNewParametricDgmValuePropertyName());
        SysMLUtil.setParametricDgmValuePropertyFeature(
                entityStore, newValuePropertyFeature);
        SysMLUtil.sortFeatures(classifier);

        return newValuePropertyFeature;
    }

    @Override
    protected UClassifier resolveTargetClassifier() {
        // Returns the targetClassifier field unchanged. createAttributeFeature also works on this
        // field rather than on its classifier argument.
        return targetClassifier;
    }

    @Override
    protected UFeature createAttributeFeature(EntityStore entityStore, UClassifier classifier,UFeature feature, String name) {
        SimpleAttribute simpleAttribute = new SimpleAttribute(entityStore);
        UAttribute createdAttribute = null;
        UVisibilityKind visibility = UVisibilityKind.PRIVATE;

        UClassifier valuePropertyType = SysMLUtil.getValuePropertiyDefType();
        // With no reference feature, the attribute is added to classifier. Otherwise it is made
        // beside feature, with brotherFlag passed through.
        if (feature == null) {
            createdAttribute = simpleAttribute.createAttribute(
                    classifier, valuePropertyType, name);
        } else {
            createdAttribute = simpleAttribute.createBrotherAttribute(
                    (UAttribute) feature, valuePropertyType, name, brotherFlag);
        }
        simpleAttribute.setVisibility(visibility);

        targetClassifier.setChanged();

        // Each direct instance of targetClassifier gets updateAllSlots, so its slots follow the
        // new attribute.
        List instances = targetClassifier.getClassifierInv();
        for (int i = 0; i < instances.size(); i++) {
            UInstance aInstance = (UInstance) instances.get(i);
            SimpleInstance simpleInstance = new SimpleInstance(entityStore, aInstance);
            simpleInstance.updateAllSlots();
        }

        ArrayList expressionList = new ArrayList();
        // Subtype instances are refreshed as well, through updateInstances on the result of
        // collectSubtypes, which starts from an empty list.
        updateInstances(entityStore, collectSubtypes(targetClassifier, expressionList));

        return createdAttribute;
    }

}
