package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.Iterator;

/**
 * Checks on the diagrams of the business edition. A business diagram is a flowchart
 * (FlowChartUtil.isFlowChart; BizModelUtil.isBizDiagram is joined to isBusinessDiagram).
 */
public class DiagramChecks {

    private DiagramChecks() {
    }

    /** Whether the diagram is a business diagram (a flowchart). */
    public static boolean isBusinessDiagram(UDiagram diagram) {
        return FlowChartUtil.isFlowChart(diagram);
    }

    /**
     * Whether the transition is written with its guard in brackets as its name: it is shown on a
     * business diagram.
     */
    public static boolean isBracketGuardTransition(UTransition transition) {
        if (transition == null) {
            return false;
        }
        for (Iterator it = transition.getPresentations().iterator(); it.hasNext();) {
            IUPresentation p = (IUPresentation) it.next();
            if (isBusinessDiagram(p.getDiagram())) {
                return true;
            }
        }
        return false;
    }

    /** Whether custom stereotype icons are not applied on the diagram (business diagrams keep their own symbols). */
    public static boolean isExcludedDiagram(UDiagram diagram) {
        return isBusinessDiagram(diagram);
    }

    /** Whether the business defaults of transitions (line style, arrow) apply to the activity diagram. */
    public static boolean isApplicable(UActivityDiagram diagram) {
        return isBusinessDiagram(diagram);
    }
}
