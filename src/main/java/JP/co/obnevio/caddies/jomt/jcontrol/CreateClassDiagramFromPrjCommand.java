package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates a class diagram in the selected package.
 */
public class CreateClassDiagramFromPrjCommand extends CreateDiagramFromPrjCommand {
}
