package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates an attribute of a classifier from the diagram editor.
 */
public class CreateAttributeCommand extends CreateFeatureCommand {
}
