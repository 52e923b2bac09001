package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates an attribute of the classifier selected in the structure tree.
 */
public class CreateAttributeFromPrjCommand extends CreateFeatureCommand {
}
