/*
 * Reuses all of the entry point placement logic, including the border highlight, the target search
 * and the depth rules. It swaps in only an exit point command, an ExitPointPresentation and the
 * command name "CreateExitPoint". adjustLocation repeats the parent's border snapping with the
 * same 20.0 offsets.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateExitPointCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePseudoStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPositionUtil;

public class CreateExitPointMode extends CreateEntryPointMode {

	@Override
	protected CreatePseudoStateCommand createCommand() {
		return new CreateExitPointCommand();
	}

	@Override
	protected IPseudoStatePresentation createPresentation() {
		return new ExitPointPresentation();
	}

	@Override
	protected String getCommandName() {
		return "CreateExitPoint";
	}

	@Override
	protected Pnt2d adjustLocation(Pnt2d aPoint) {
		return LabelPositionUtil.getPositionOnBorder(aPoint, highlightTarget, 20.0, 20.0);
	}

}
