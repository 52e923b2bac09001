package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Adds a region below the others of a composite state.
 */
public class AddHorizontalRegionCommand extends AddRegionCommand {
}
