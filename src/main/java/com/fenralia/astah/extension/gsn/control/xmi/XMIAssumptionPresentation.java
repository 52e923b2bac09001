/*
 * Maps assumption presentations to and from XMI. The wrapping constructor readies one for writing
 * under the element name "AssumptionPresentation", and registerRules adds the reading rules for
 * that name.
 */
package com.fenralia.astah.extension.gsn.control.xmi;

import com.fenralia.astah.extension.gsn.model.AssumptionPresentation;
import com.fenralia.astah.extension.gsn.model.IAssumptionPresentation;

import unnamed.PresentationRules;
import unnamed.AbstractPresentationRules;
import unnamed.LabelPresentationRules;
import unnamed.ModelPresentationRules;
import unnamed.ExportContext;

public class XMIAssumptionPresentation extends PresentationRules {

    /**
     * The no-argument constructor leaves elementName unset; only the wrapping constructor assigns the
     * element name.
     */
    public XMIAssumptionPresentation() {
    }

    public XMIAssumptionPresentation(IAssumptionPresentation assumption) {
        super(assumption);
        this.elementName = "AssumptionPresentation";
    }

    public static void registerRules() {
        digester.addObjectCreate("!*/AssumptionPresentation", AssumptionPresentation.class);
        ExportContext.addContextRules("AssumptionPresentation");
        AbstractPresentationRules.addAbstractRules("AssumptionPresentation");
        ModelPresentationRules.addModelRules("AssumptionPresentation");
        LabelPresentationRules.addLabelRules("AssumptionPresentation");
        addPresentationRules("AssumptionPresentation");
    }
}
