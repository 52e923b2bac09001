package com.fenralia.astah.extension.gsn.control.xmi;

import com.fenralia.astah.extension.gsn.model.ISolutionPresentation;
import com.fenralia.astah.extension.gsn.model.SolutionPresentation;

import unnamed.hW;
import unnamed.iC;
import unnamed.iL;
import unnamed.jm;
import unnamed.kn;

/**
 * XMI form of a solution presentation.
 */
public class XMISolutionPresentation extends hW {

    public XMISolutionPresentation() {
    }

    public XMISolutionPresentation(ISolutionPresentation solution) {
        super(solution);
        this.s = "SolutionPresentation";
    }

    /**
     * The string "SolutionPresentation" used below must match s in the wrapping constructor.
     */
    public static void registerRules() {
        h_2.addObjectCreate("!*/SolutionPresentation", SolutionPresentation.class);
        kn.f("SolutionPresentation");
        iC.c("SolutionPresentation");
        jm.e("SolutionPresentation");
        iL.d("SolutionPresentation");
        hW.b("SolutionPresentation");
    }
}
