package com.fenralia.astah.extension.gsn.control.xmi;

import com.fenralia.astah.extension.gsn.model.AssumptionPresentation;
import com.fenralia.astah.extension.gsn.model.IAssumptionPresentation;

import unnamed.hW;
import unnamed.iC;
import unnamed.iL;
import unnamed.jm;
import unnamed.kn;

/**
 * XMI form of an assumption presentation.
 */
public class XMIAssumptionPresentation extends hW {

    /**
     * The no-argument constructor leaves s unset; only the wrapping constructor assigns the
     * element name.
     */
    public XMIAssumptionPresentation() {
    }

    public XMIAssumptionPresentation(IAssumptionPresentation assumption) {
        super(assumption);
        this.s = "AssumptionPresentation";
    }

    /**
     * The element name must match the string passed to every call below, or the assumption node
     * will not be read back.
     */
    public static void registerRules() {
        h_2.addObjectCreate("!*/AssumptionPresentation", AssumptionPresentation.class);
        kn.f("AssumptionPresentation");
        iC.c("AssumptionPresentation");
        jm.e("AssumptionPresentation");
        iL.d("AssumptionPresentation");
        hW.b("AssumptionPresentation");
    }
}
