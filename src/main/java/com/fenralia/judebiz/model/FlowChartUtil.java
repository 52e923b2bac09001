package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

/**
 * Flowcharts: activity diagrams of the diagram type "FlowChart Diagram" or tagged
 * "jude.biz.flow_chart" = "true" (as CreateFlowChartFromPrjCommand makes them).
 * The one definition of "is a flowchart" (FlowchartUtil.isFlowchart, DiagramChecks.isFlowchart /
 * isFlowChartDiagram, FlowChartTemplate / FlowChartDiagrams.isFlowChart are joined to it).
 */
public class FlowChartUtil {

    public static final String FLOWCHART_DIAGRAM = "FlowChart Diagram";

    public static final String TAG_FLOW_CHART = "jude.biz.flow_chart";

    private FlowChartUtil() {
    }

    public static boolean isFlowChart(UDiagram diagram) {
        if (!(diagram instanceof UActivityDiagram)) {
            return false;
        }
        if (FLOWCHART_DIAGRAM.equals(diagram.getDiagramType())) {
            return true;
        }
        UTaggedValue tv = diagram.getTaggedValue(TAG_FLOW_CHART);
        return tv != null && tv.getValue() != null && "true".equals(tv.getValue().getBody());
    }
}
