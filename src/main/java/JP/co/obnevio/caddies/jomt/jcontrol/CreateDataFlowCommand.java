package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates a data flow on a data flow diagram: a transition marked as data flow (named from the
 * project's data flow counter) with its presentation.
 */
public class CreateDataFlowCommand extends CreateTransitionCommand {

    public CreateDataFlowCommand() {
        super();
        setDataFlow(true);
    }
}
