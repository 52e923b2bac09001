/*
 * Pairs goal presentations with the XMI element "GoalPresentation". The wrapping constructor names
 * the peer used for writing, and registerRules adds the rules that rebuild a GoalPresentation when
 * reading.
 */
package com.fenralia.astah.extension.gsn.control.xmi;

import com.fenralia.astah.extension.gsn.model.GoalPresentation;
import com.fenralia.astah.extension.gsn.model.IGoalPresentation;

import unnamed.PresentationRules;
import unnamed.AbstractPresentationRules;
import unnamed.LabelPresentationRules;
import unnamed.ModelPresentationRules;
import unnamed.ExportContext;

public class XMIGoalPresentation extends PresentationRules {

    public XMIGoalPresentation() {
    }

    public XMIGoalPresentation(IGoalPresentation goal) {
        super(goal);
        this.elementName = "GoalPresentation";
    }

    /**
     * All six rule calls use the same name that the wrapping constructor gives elementName; if
     * they differed, saved goals would not be matched when reading.
     */
    public static void registerRules() {
        digester.addObjectCreate("!*/GoalPresentation", GoalPresentation.class);
        ExportContext.addContextRules("GoalPresentation");
        AbstractPresentationRules.addAbstractRules("GoalPresentation");
        ModelPresentationRules.addModelRules("GoalPresentation");
        LabelPresentationRules.addLabelRules("GoalPresentation");
        addPresentationRules("GoalPresentation");
    }

}
