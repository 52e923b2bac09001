/*
 * Links strategy presentations to the XMI element "StrategyPresentation". The wrapping constructor
 * prepares one for writing, and registerRules lets the reader rebuild it.
 */
package com.fenralia.astah.extension.gsn.control.xmi;

import com.fenralia.astah.extension.gsn.model.IStrategyPresentation;
import com.fenralia.astah.extension.gsn.model.StrategyPresentation;

import unnamed.PresentationRules;
import unnamed.AbstractPresentationRules;
import unnamed.LabelPresentationRules;
import unnamed.ModelPresentationRules;
import unnamed.ExportContext;

public class XMIStrategyPresentation extends PresentationRules {

    /**
     * Used where no presentation is wrapped; it leaves elementName unassigned.
     */
    public XMIStrategyPresentation() {
    }

    public XMIStrategyPresentation(IStrategyPresentation strategy) {
        super(strategy);
        this.elementName = "StrategyPresentation";
    }

    /**
     * Uses the same string, "StrategyPresentation", that the wrapping constructor assigns to elementName.
     */
    public static void registerRules() {
        digester.addObjectCreate("!*/StrategyPresentation", StrategyPresentation.class);
        ExportContext.addContextRules("StrategyPresentation");
        AbstractPresentationRules.addAbstractRules("StrategyPresentation");
        ModelPresentationRules.addModelRules("StrategyPresentation");
        LabelPresentationRules.addLabelRules("StrategyPresentation");
        addPresentationRules("StrategyPresentation");
    }
}
