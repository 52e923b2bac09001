package com.fenralia.astah.extension.gsn.control.xmi;

import com.fenralia.astah.extension.gsn.model.ContextPresentation;
import com.fenralia.astah.extension.gsn.model.IContextPresentation;

import unnamed.hW;
import unnamed.iC;
import unnamed.iL;
import unnamed.jm;
import unnamed.kn;

/**
 * XMI form of a context presentation.
 */
public class XMIContextPresentation extends hW {

    public XMIContextPresentation() {
    }

    public XMIContextPresentation(IContextPresentation context) {
        super(context);
        this.s = "ContextPresentation";
    }

    /**
     * Each rule uses "ContextPresentation", the same string as s in the wrapping constructor, so
     * writing and reading use one name.
     */
    public static void registerRules() {
        h_2.addObjectCreate("!*/ContextPresentation", ContextPresentation.class);
        kn.f("ContextPresentation");
        iC.c("ContextPresentation");
        jm.e("ContextPresentation");
        iL.d("ContextPresentation");
        hW.b("ContextPresentation");
    }
}
