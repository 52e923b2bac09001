package com.fenralia.astah.extension.gsn.control.xmi;

import com.fenralia.astah.extension.gsn.model.IModulePresentation;
import com.fenralia.astah.extension.gsn.model.ModulePresentation;

import unnamed.iC;
import unnamed.iL;
import unnamed.jd;
import unnamed.jm;
import unnamed.kn;

/**
 * XMI form of a module presentation. It extends jd rather than hW, because a module is a label
 * presentation.
 */
public class XMIModulePresentation extends jd {

    public XMIModulePresentation() {
    }

    public XMIModulePresentation(IModulePresentation module) {
        super(module);
        this.s = "ModulePresentation";
    }

    public static void registerRules() {
        h_2.addObjectCreate("!*/ModulePresentation", ModulePresentation.class);
        kn.f("ModulePresentation");
        iC.c("ModulePresentation");
        jm.e("ModulePresentation");
        iL.d("ModulePresentation");
        // The final rule is the inherited a from jd, where the other presentations call hW.b.
        a("ModulePresentation");
    }
}
