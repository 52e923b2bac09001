package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates a data flow diagram in the selected package.
 */
public class CreateDataFlowDiagramFromPrjCommand extends CreateActivityDiagramFromPrjCommand {
}
