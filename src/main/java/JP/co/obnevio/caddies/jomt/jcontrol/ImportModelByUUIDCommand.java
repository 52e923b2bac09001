package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Imports the elements of another model into the project, matching elements by their UUIDs.
 */
public class ImportModelByUUIDCommand extends unnamed.AbstractCommand {
}
