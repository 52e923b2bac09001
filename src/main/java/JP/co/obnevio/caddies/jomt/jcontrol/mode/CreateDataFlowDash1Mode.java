package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;

import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;

/**
 * CreateDataFlowDash1Mode is a mode that designates data flow creation.
 * The data flow created by this class has the "dash1" style.
 * 
 */
public class CreateDataFlowDash1Mode extends CreateDataFlowMode {

    @Override
    protected void onTransitionCreated( TransitionPresentation startTran ) {
        // Newly created flows get the dash1 line style.
        ContainmentUtil.setLineType(startTran, "dash1");
    }
}
