package com.fenralia.astah.extension.gsn.control.xmi;

import com.fenralia.astah.extension.gsn.model.IModulePresentation;
import com.fenralia.astah.extension.gsn.model.ModulePresentation;

import unnamed.AbstractPresentationRules;
import unnamed.LabelPresentationRules;
import unnamed.LabelPresentationRules;
import unnamed.ModelPresentationRules;
import unnamed.ExportContext;

/**
 * XMI form of a module presentation. It extends LabelPresentationRules rather than PresentationRules, because a module is a label
 * presentation.
 */
public class XMIModulePresentation extends LabelPresentationRules {

    public XMIModulePresentation() {
    }

    public XMIModulePresentation(IModulePresentation module) {
        super(module);
        this.elementName = "ModulePresentation";
    }

    public static void registerRules() {
        digester.addObjectCreate("!*/ModulePresentation", ModulePresentation.class);
        ExportContext.addContextRules("ModulePresentation");
        AbstractPresentationRules.addAbstractRules("ModulePresentation");
        ModelPresentationRules.addModelRules("ModulePresentation");
        LabelPresentationRules.addLabelRules("ModulePresentation");
        // The final rule is the inherited addPresentationRules from LabelPresentationRules, where the other presentations call PresentationRules.addPresentationRules.
        addPresentationRules("ModulePresentation");
    }
}
