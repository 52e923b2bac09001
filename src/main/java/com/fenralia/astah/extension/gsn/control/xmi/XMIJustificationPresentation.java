package com.fenralia.astah.extension.gsn.control.xmi;

import com.fenralia.astah.extension.gsn.model.IJustificationPresentation;
import com.fenralia.astah.extension.gsn.model.JustificationPresentation;

import unnamed.hW;
import unnamed.iC;
import unnamed.iL;
import unnamed.jm;
import unnamed.kn;

/**
 * XMI form of a justification presentation.
 */
public class XMIJustificationPresentation extends hW {

    public XMIJustificationPresentation() {
    }

    public XMIJustificationPresentation(IJustificationPresentation justification) {
        super(justification);
        this.s = "JustificationPresentation";
    }

    /**
     * The name given here, "JustificationPresentation", must stay the same as s in the wrapping
     * constructor so that saved nodes can be read back.
     */
    public static void registerRules() {
        h_2.addObjectCreate("!*/JustificationPresentation", JustificationPresentation.class);
        kn.f("JustificationPresentation");
        iC.c("JustificationPresentation");
        jm.e("JustificationPresentation");
        iL.d("JustificationPresentation");
        hW.b("JustificationPresentation");
    }
}
