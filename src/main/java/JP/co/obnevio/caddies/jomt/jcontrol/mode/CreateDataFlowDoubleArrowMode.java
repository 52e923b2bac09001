package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateTransitionCommand;

/**
 * CreateDataFlowDoubleArrowMode is a mode that designates data flow creation.
 * The data flow created by this class has both arrows.
 * 
 */
public class CreateDataFlowDoubleArrowMode extends CreateDataFlowMode {

    @Override
    protected void afterCommand( CreateTransitionCommand command ) {
        // Arrows on both ends replace the parent's "endarrow".
        command.setArrowType("botharrow");
    }

}
