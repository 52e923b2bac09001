/*
 * Pairs context presentations with the XMI element "ContextPresentation". The wrapping constructor
 * names a peer for an existing presentation, and registerRules lets the reader build a
 * ContextPresentation from that element.
 */
package com.fenralia.astah.extension.gsn.control.xmi;

import com.fenralia.astah.extension.gsn.model.ContextPresentation;
import com.fenralia.astah.extension.gsn.model.IContextPresentation;

import unnamed.PresentationRules;
import unnamed.AbstractPresentationRules;
import unnamed.LabelPresentationRules;
import unnamed.ModelPresentationRules;
import unnamed.ExportContext;

public class XMIContextPresentation extends PresentationRules {

    /**
     * Sets nothing; elementName stays unassigned unless the wrapping constructor runs.
     */
    public XMIContextPresentation() {
    }

    public XMIContextPresentation(IContextPresentation context) {
        super(context);
        this.elementName = "ContextPresentation";
    }

    /**
     * Each rule uses "ContextPresentation", the same string as elementName in the wrapping constructor, so
     * writing and reading use one name.
     */
    public static void registerRules() {
        // Registered before the other rules for this name, which then act on the
        // ContextPresentation it creates.
        digester.addObjectCreate("!*/ContextPresentation", ContextPresentation.class);
        ExportContext.addContextRules("ContextPresentation");
        AbstractPresentationRules.addAbstractRules("ContextPresentation");
        ModelPresentationRules.addModelRules("ContextPresentation");
        LabelPresentationRules.addLabelRules("ContextPresentation");
        addPresentationRules("ContextPresentation");
    }
}
