package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates a dependency between two model elements.
 */
public class CreateDependencyCommand extends CreateRelationCommand {
}
