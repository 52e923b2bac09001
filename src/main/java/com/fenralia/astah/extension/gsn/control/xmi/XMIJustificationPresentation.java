/*
 * Pairs justification presentations with the XMI element "JustificationPresentation". The wrapping
 * constructor names the peer for an existing presentation, and registerRules lets the reader
 * rebuild a JustificationPresentation from that element.
 */
package com.fenralia.astah.extension.gsn.control.xmi;

import com.fenralia.astah.extension.gsn.model.IJustificationPresentation;
import com.fenralia.astah.extension.gsn.model.JustificationPresentation;

import unnamed.PresentationRules;
import unnamed.AbstractPresentationRules;
import unnamed.LabelPresentationRules;
import unnamed.ModelPresentationRules;
import unnamed.ExportContext;

public class XMIJustificationPresentation extends PresentationRules {

    /**
     * Sets no fields; only the wrapping constructor assigns elementName.
     */
    public XMIJustificationPresentation() {
    }

    public XMIJustificationPresentation(IJustificationPresentation justification) {
        super(justification);
        this.elementName = "JustificationPresentation";
    }

    /**
     * The name given here, "JustificationPresentation", must stay the same as elementName in the wrapping
     * constructor so that saved nodes can be read back.
     */
    public static void registerRules() {
        // Object creation is registered first, then the shared context, abstract, model, label and
        // presentation rules for the same name.
        digester.addObjectCreate("!*/JustificationPresentation", JustificationPresentation.class);
        ExportContext.addContextRules("JustificationPresentation");
        AbstractPresentationRules.addAbstractRules("JustificationPresentation");
        ModelPresentationRules.addModelRules("JustificationPresentation");
        LabelPresentationRules.addLabelRules("JustificationPresentation");
        addPresentationRules("JustificationPresentation");
    }
}
