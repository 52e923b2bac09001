/*
 * Reuses action-state creation to make internal connectors. The command gets the
 * internal_connector stereotype, a notation type and the label #, and the presentation is sized
 * from that stereotype's definition.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateActionStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jutil.StereotypeDef;

/**
 *　内部結合点を作成するモードです。
 */
public class CreateInternalConnectorMode extends CreateActionStateMode {

	/**
	 * 	@see JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateActionStateMode#configureCommand(JP.co.obnevio.caddies.jomt.jcontrol.CreateActionStateCommand)
	 */
	@Override
	protected void configureCommand(CreateActionStateCommand command) {
		command.setStereotype("internal_connector");
		command.setNotationType(1);
		command.setLabel("#");
	}

	/**
	 * 	@see JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateActionStateMode#setupPresentation(JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation)
	 */
	@Override
	protected void setupPresentation(IJomtPresentation presentation) {
		// The cast requires a label presentation; any other type throws ClassCastException.
		ILabelPresentation lab = (ILabelPresentation) presentation;
		StereotypeDef def = StereotypeDef.find("internal_connector");
		// If no definition is found for the stereotype, the presentation keeps its current size.
		if (def != null) {
			lab.setWidth(def.getSize().x);
			lab.setHeight(def.getSize().y);
		}
	}

}
