/*
 * Action-state creation tool that reports the action kind "process" and sets notation type 1 on
 * presentations passed to setupPresentation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;

public class CreateProcessMode extends CreateActionStateMode {

    @Override
    protected String getActionKind() {
        return "process";
    }

    @Override
    protected void setupPresentation(IJomtPresentation prs) {
        prs.setNotationType(1);
    }

}
