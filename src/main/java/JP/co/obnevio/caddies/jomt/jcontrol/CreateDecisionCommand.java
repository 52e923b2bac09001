package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates a decision node.
 */
public class CreateDecisionCommand extends CreatePseudoStateCommand {
}
