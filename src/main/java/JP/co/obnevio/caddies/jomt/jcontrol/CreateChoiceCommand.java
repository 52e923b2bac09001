package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates a choice pseudostate.
 */
public class CreateChoiceCommand extends CreatePseudoStateCommand {
}
