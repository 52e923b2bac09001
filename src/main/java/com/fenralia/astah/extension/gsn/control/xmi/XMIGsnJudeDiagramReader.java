/*
 * Diagram reader whose rule set is PresentationRegistry's plus the rules of the seven Gsn
 * presentation kinds.
 */
package com.fenralia.astah.extension.gsn.control.xmi;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import unnamed.PresentationRegistry;

public class XMIGsnJudeDiagramReader extends PresentationRegistry {

    /**
     * Declares the XML parser setup exceptions that can come from the parent constructor.
     */
    public XMIGsnJudeDiagramReader() throws ParserConfigurationException, SAXException, FactoryConfigurationError {
        super();
    }

    @Override
    protected void addRules() {
        // Parent rules are added first, then each Gsn kind registers on the shared static
        // digester.
        super.addRules();
        XMIGoalPresentation.registerRules();
        XMIStrategyPresentation.registerRules();
        XMISolutionPresentation.registerRules();
        XMIContextPresentation.registerRules();
        XMIJustificationPresentation.registerRules();
        XMIAssumptionPresentation.registerRules();
        XMIModulePresentation.registerRules();
    }
}
