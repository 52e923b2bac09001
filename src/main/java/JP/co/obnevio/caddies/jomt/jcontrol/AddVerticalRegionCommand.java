package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Adds a region beside the others of a composite state.
 */
public class AddVerticalRegionCommand extends AddRegionCommand {
}
