package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates a boundary class.
 */
public class CreateBoundaryClassCommand extends CreateClassifierCommand {
}
