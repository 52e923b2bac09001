package com.fenralia.astah.extension.gsn.control.xmi;

import com.fenralia.astah.extension.gsn.model.GoalPresentation;
import com.fenralia.astah.extension.gsn.model.IGoalPresentation;

import unnamed.hW;
import unnamed.iC;
import unnamed.iL;
import unnamed.jm;
import unnamed.kn;

/**
 * XMI form of a goal presentation.
 */
public class XMIGoalPresentation extends hW {

    public XMIGoalPresentation() {
    }

    public XMIGoalPresentation(IGoalPresentation goal) {
        super(goal);
        this.s = "GoalPresentation";
    }

    /**
     * Registers read rules for GoalPresentation elements found at any depth in the document.
     */
    public static void registerRules() {
        h_2.addObjectCreate("!*/GoalPresentation", GoalPresentation.class);
        kn.f("GoalPresentation");
        iC.c("GoalPresentation");
        jm.e("GoalPresentation");
        iL.d("GoalPresentation");
        hW.b("GoalPresentation");
    }

}
