package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Which flowchart elements can be converted to UML elements (action states to use cases, lanes
 * to actors).
 */
public class ConversionChecker {

    private ConversionChecker() {
    }

    /** An action state with a name can become a use case. */
    public static boolean isConvertible(IActionStatePresentation presentation) {
        UModelElement m = presentation == null ? null : presentation.getModel();
        return m instanceof UActionState && hasName(m);
    }

    /** A lane (partition) with a name can become an actor. */
    public static boolean isConvertible(ISwimlanePresentation presentation) {
        UModelElement m = presentation == null ? null : presentation.getModel();
        return m instanceof UPartition && hasName(m);
    }

    private static boolean hasName(UModelElement m) {
        return m.getNameString() != null && m.getNameString().trim().length() > 0;
    }
}
