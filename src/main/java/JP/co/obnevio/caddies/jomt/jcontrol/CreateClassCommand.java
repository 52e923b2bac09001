package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates a class.
 */
public class CreateClassCommand extends CreateClassifierCommand {
}
