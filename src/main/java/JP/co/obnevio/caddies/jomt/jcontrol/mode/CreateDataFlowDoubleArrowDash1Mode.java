package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateTransitionCommand;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;

/**
 * CreateDataFlowDoubleArrowDash1Mode is a mode that designates data flow creation.
 * The data flow created by this class has the "dash1" style and both arrows.
 * 
 */
public class CreateDataFlowDoubleArrowDash1Mode extends CreateDataFlowMode {

    @Override
    protected void onTransitionCreated( TransitionPresentation startTran ) {
        // Dash1 style is applied, and afterCommand below sets arrows at both ends.
        ContainmentUtil.setLineType(startTran, "dash1");
    }

    @Override
    protected void afterCommand( CreateTransitionCommand command ) {
        // Arrows on both ends replace the single end arrow set by the parent class.
        command.setArrowType("botharrow");
    }
}
