package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Rebuilds a traceability map from the current model.
 */
public class UpdateTraceabilityViewCommand extends unnamed.AbstractCommand {
}
