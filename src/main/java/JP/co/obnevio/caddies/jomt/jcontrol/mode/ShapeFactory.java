package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Creates the temporary figures that show elements being moved or created.
 */
public class ShapeFactory {
}
