package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.judebiz.model.FlowChartUtil;

/**
 * Loads an activity diagram from a template file and copies it into the project: the template's
 * first activity diagram that is a flowchart (in flowchart mode) or not a flowchart.
 */
public class ActivityDiagramTemplate extends TemplateLoader {

    private boolean flowChartMode = false;

    public ActivityDiagramTemplate(String diagramType) {
        super(diagramType);
    }

    /** Whether flowchart templates (true) or activity diagram templates are loaded. */
    public void setFlowChartMode(boolean flowChartMode) {
        this.flowChartMode = flowChartMode;
    }

    @Override
    protected boolean accepts(UDiagram diagram) {
        return diagram instanceof UActivityDiagram
                && FlowChartUtil.isFlowChart(diagram) == flowChartMode;
    }
}
