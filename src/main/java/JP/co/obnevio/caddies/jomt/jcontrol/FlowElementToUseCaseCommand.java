package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Converts actions of an activity diagram to use cases.
 */
public class FlowElementToUseCaseCommand extends ProcessBoxToUseCaseCommand {
}
