/*
 * Wraps an activity diagram and exposes three things: its activity graph as an IActivity through
 * the shared factory, a flow-chart test delegated to FlowChartUtil, and a small property map.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.jude.api.inf.model.IActivity;
import com.fenralia.jude.api.inf.model.IActivityDiagram;

import java.util.HashMap;

public class ActivityDiagramImpl extends DiagramWrapper implements IActivityDiagram {
	UActivityDiagram activityDiagram;

	public ActivityDiagramImpl(UActivityDiagram uActivityDiagram) {
        super(uActivityDiagram);
        this.activityDiagram = uActivityDiagram;
    }

	@Override
	public IActivity getActivity() {
		return (IActivity) ModelElementFactory.getInstance().toElement((UElement) this.activityDiagram.getActivityGraph());
	}

	@Override
	public boolean isFlowChart() {
		return com.fenralia.judebiz.model.FlowChartUtil.isFlowChart(this.activityDiagram);
	}

	@Override
	public HashMap getProperties() {
		// A new map is built on each call and holds the single key "frame_visibility", whose value
		// comes from the inherited getFrameVisibility.
		HashMap hashMap = new HashMap();
		hashMap.put("frame_visibility", getFrameVisibility());
		return hashMap;
	}
}
