/*
 * Links solution presentations to the XMI element "SolutionPresentation": writing goes through the
 * wrapping constructor and reading through registerRules.
 */
package com.fenralia.astah.extension.gsn.control.xmi;

import com.fenralia.astah.extension.gsn.model.ISolutionPresentation;
import com.fenralia.astah.extension.gsn.model.SolutionPresentation;

import unnamed.PresentationRules;
import unnamed.AbstractPresentationRules;
import unnamed.LabelPresentationRules;
import unnamed.ModelPresentationRules;
import unnamed.ExportContext;

public class XMISolutionPresentation extends PresentationRules {

    public XMISolutionPresentation() {
    }

    /**
     * Wraps an existing presentation and names its element, so the rules registered below can find
     * it again when reading.
     */
    public XMISolutionPresentation(ISolutionPresentation solution) {
        super(solution);
        this.elementName = "SolutionPresentation";
    }

    /**
     * The string "SolutionPresentation" used below must match elementName in the wrapping constructor.
     */
    public static void registerRules() {
        // The SolutionPresentation created here is the object the following rules for this name
        // work on.
        digester.addObjectCreate("!*/SolutionPresentation", SolutionPresentation.class);
        ExportContext.addContextRules("SolutionPresentation");
        AbstractPresentationRules.addAbstractRules("SolutionPresentation");
        ModelPresentationRules.addModelRules("SolutionPresentation");
        LabelPresentationRules.addLabelRules("SolutionPresentation");
        addPresentationRules("SolutionPresentation");
    }
}
