/*
 * Deletes the interaction operands selected in the property view's operand list panel, using the
 * base command's operand-moving deletion; when any other panel is showing, nothing is deleted.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.awt.Component;
import java.util.List;

import unnamed.InteractionOperandListPanel;

public class DeleteInteractionOperandFromPropViewCommand extends DeleteInteractionOperandCommand {

	public void execute() {
		Component comp = AppContext.application.getPropertyView().getSelectedComponent();
		List operands = null;
		if(comp instanceof InteractionOperandListPanel) {
			operands = ((InteractionOperandListPanel)comp).getSelectedOperands();
			setSelectedOperands(operands);
			super.execute();
		}
	}
}
