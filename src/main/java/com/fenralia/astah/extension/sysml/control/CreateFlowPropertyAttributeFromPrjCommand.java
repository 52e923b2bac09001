/*
 * Project-view command that adds a flow property attribute to the classifier from
 * getProjectViewClassifier. createAttributeFeature builds a private attribute typed with the flow
 * properties type and updates slots of the target classifier's instances and of its subtypes'
 * instances. createFeature picks the name, marks the feature as a flow property and sorts the
 * features, and afterExecute selects it.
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

public class CreateFlowPropertyAttributeFromPrjCommand extends CreateFeatureCommand {

    @Override
    protected UFeature createFeature(EntityStore entityStore,
            UClassifier clf) {

        String name = null;
        // A null or empty featureName falls back to a generated name; for example, "" yields the
        // generated name, while "flow1" is used as given.
        if (featureName == null || featureName.equals("")) {
            name = SysMLUtil.getNewFlowPropertyName();
        } else {
            name = featureName;
        }

        UFeature feature = createAttribute(entityStore, clf, name);

        // Marking happens after creation and before the classifier's features are re-sorted.
        SysMLUtil.setFlowPropertyFeature(entityStore, feature);

        SysMLUtil.sortFeatures(clf);

        return feature;
    }

    @Override
    protected void afterExecute() {
        JP.co.obnevio.caddies.jomt.jsystem.AppContext.application.selectElement(getFeature());
    }

    @Override
    protected UClassifier resolveTargetClassifier() {
        return getProjectViewClassifier();
    }

    @Override
    protected UFeature createAttributeFeature(EntityStore entityStore,
            UClassifier cls, UFeature bro, String str) {
        SimpleAttribute smpAttr = new SimpleAttribute(entityStore);

        UAttribute newAttr = null;
        // Every attribute made here is typed with the flow properties type, whatever type the
        // caller might expect.
        UClassifier strucClsf = SysMLUtil.getFlowPropertiesDefType();

        // With no brother feature the attribute is created directly on cls; otherwise it is
        // created beside bro, with brotherFlag passed through.
        if (bro == null) {
            newAttr = smpAttr.createAttribute(cls, strucClsf, str);
        } else {
            newAttr = smpAttr.createBrotherAttribute((UAttribute) bro,
                    strucClsf, str, brotherFlag);
        }
        smpAttr.setVisibility(UVisibilityKind.PRIVATE);

        // Works on targetClassifier, not the cls argument; each existing instance of it has all
        // its slots updated.
        targetClassifier.setChanged();

        List<?> insts = targetClassifier.getClassifierInv();
        for (int i = 0; i < insts.size(); i++) {
            UInstance ins = (UInstance) insts.get(i);
            new SimpleInstance(entityStore, ins).updateAllSlots();
        }

        // features is a fresh empty list handed to collectSubtypes, whose result drives the update
        // of subtype instances.
        List<UFeature> features = new ArrayList<UFeature>();
        updateInstances(entityStore, collectSubtypes(targetClassifier, features));

        return newAttr;
    }
}
