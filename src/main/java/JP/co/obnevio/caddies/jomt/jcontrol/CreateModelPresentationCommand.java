package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Adds a presentation of an existing model element to a diagram.
 */
public class CreateModelPresentationCommand extends unnamed.AbstractCommand {
}
