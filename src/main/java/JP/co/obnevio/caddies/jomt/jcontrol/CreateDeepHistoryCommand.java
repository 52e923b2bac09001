package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates a deep history pseudostate.
 */
public class CreateDeepHistoryCommand extends CreatePseudoStateCommand {
}
