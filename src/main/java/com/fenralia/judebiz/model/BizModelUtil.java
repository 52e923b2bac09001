package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * Presentations of the business edition.
 */
public class BizModelUtil {

    public static final String DATA_FLOW_DIAGRAM = "DataFlow Diagram";

    private BizModelUtil() {
    }

    /**
     * Whether the presentation belongs to a business notation: it is on a business diagram
     * (flowchart) or on a data flow diagram.
     */
    public static boolean isBizPresentation(IUPresentation presentation) {
        if (presentation == null) {
            return false;
        }
        UDiagram d = presentation.getDiagram();
        return DiagramChecks.isBusinessDiagram(d)
                || ObjectFlowStateUtil.isDataFlowDiagram(d);
    }
}
