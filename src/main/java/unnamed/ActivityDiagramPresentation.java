package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.IActivity;
import com.fenralia.jude.api.inf.model.IActivityDiagram;

/**
 * The API view of an activity diagram that is neither a data flow diagram nor a flowchart of an unsupported kind.
 */
public class ActivityDiagramPresentation extends DiagramWrapper implements IActivityDiagram {

    public ActivityDiagramPresentation(UDiagram element) {
        super(element);
    }

    public IActivity getActivity() {
        return (IActivity) ModelElementFactory.getInstance().toElement(((UActivityDiagram) element).getActivityGraph());
    }

    public boolean isFlowChart() {
        return com.fenralia.judebiz.model.FlowChartUtil.isFlowChart((UActivityDiagram) element);
    }
}
