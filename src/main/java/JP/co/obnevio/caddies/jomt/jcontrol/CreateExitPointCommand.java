/*
 * Creates an exit point pseudostate with a numbered default name. Its overrides set where it goes:
 * its label is attached to the presentation, the container is not resized, and the owning
 * composite state is looked up at the given point.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePseudoState;

/**
 * 出口を生成するコマンドです。
 *
 */
public class CreateExitPointCommand extends CreatePseudoStateCommand {

	/**
	 * 出口を生成します。
	 *
	 * @return 生成された出口
	 */
	@Override
	protected UPseudostate createPseudostate(EntityStore doc) {
		SimplePseudoState simple = new SimplePseudoState(doc);
		String baseName = ResourceManager.getInstance().getString("uml.exit_point.label");
		// Uses exitPointNum, post-incremented, which advances separately from the entry point
		// counter; with the counter at 2 the name ends in 2.
		int modelNum = AppContext.ProjectHolder.getCurrentProject().exitPointNum ++;
		String name = baseName + modelNum;
		return simple.createExitPoint(name);
	}

	@Override
	protected void prepareLabel(ILabelPresentation pre) {
		// Registers the label first in the presentation's server list, at index 0.
		super.presentation.addServer(pre, 0);
	}

	@Override
	protected boolean isResizeContainer() {
		// False, so adding the point leaves the enclosing state's size as is.
		return false;
	}

	@Override
	protected UCompositeState createCompositeState(UStateChartDiagram diagram, Pnt2d point) {
		return CompositeStateFactory.findCompositeState(diagram, point, true);
	}

}
