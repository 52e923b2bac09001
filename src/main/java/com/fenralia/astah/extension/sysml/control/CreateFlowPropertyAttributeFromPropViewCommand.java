/*
 * Property-view command that adds a flow property attribute with a generated name to the
 * classifier from getDiagramClassifier. createAttributeFeature creates a private attribute typed
 * with the flow properties type, directly on the classifier or beside a brother feature, and
 * updates slots of the target classifier's instances and of its subtypes' instances. createFeature
 * then marks it as a flow property and sorts the features; no afterExecute override is declared
 * here.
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

public class CreateFlowPropertyAttributeFromPropViewCommand extends CreateFeatureCommand {

    @Override
    protected UFeature createFeature(EntityStore entityStore,
            UClassifier clf) {
        // featureName is not read; the name is always a generated one.
        UFeature f = createAttribute(entityStore, clf,
                SysMLUtil.getNewFlowPropertyName());
        SysMLUtil.setFlowPropertyFeature(entityStore, f);
        SysMLUtil.sortFeatures(clf);
        return f;
    }

    @Override
    protected UClassifier resolveTargetClassifier() {
        return getDiagramClassifier();
    }

    /**
     * Same steps as the project-view version: the type is forced to the flow properties type,
     * visibility becomes private, and the instance updates run on targetClassifier rather than
     * cls.
     */
    @Override
    protected UFeature createAttributeFeature(EntityStore entityStore,
            UClassifier cls, UFeature bro, String str) {
        SimpleAttribute smpAttr = new SimpleAttribute(entityStore);

        UAttribute newAttr;
        UClassifier strucClsf = SysMLUtil.getFlowPropertiesDefType();
        if (bro == null) {
            newAttr = smpAttr.createAttribute(cls, strucClsf, str);
        } else {
            newAttr = smpAttr.createBrotherAttribute((UAttribute) bro,
                    strucClsf, str, brotherFlag);
        }
        smpAttr.setVisibility(UVisibilityKind.PRIVATE);

        targetClassifier.setChanged();

        // Each existing instance has all its slots updated before subtype instances follow.
        List<?> insts = targetClassifier.getClassifierInv();
        for (int i = 0; i < insts.size(); i++) {
            UInstance ins = (UInstance) insts.get(i);
            new SimpleInstance(entityStore, ins).updateAllSlots();
        }

        List<UFeature> features = new ArrayList<UFeature>();
        updateInstances(entityStore, collectSubtypes(targetClassifier, features));

        return newAttr;
    }
}
