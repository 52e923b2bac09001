package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates a data flow on a data flow diagram.
 */
public class CreateDataFlowCommand extends CreateTransitionCommand {
}
