/*
 * Action-state creation mode for the "signal sending" action kind; it sets notation type 1 on each
 * new presentation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;

public class CreateSignalSendingMode extends CreateActionStateMode {

	@Override
    protected String getActionKind() {
        return "signal sending";
    }

	@Override
    protected void setupPresentation(IJomtPresentation presentation) {
        presentation.setNotationType(1);
	}
}
