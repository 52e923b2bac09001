package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates a data store on a data flow diagram.
 */
public class CreateDataStoreCommand extends CreateObjectFlowStateCommand {
}
