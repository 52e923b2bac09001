package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates an attribute of the classifier shown in the property view.
 */
public class CreateAttributeFromPropViewCommand extends CreateFeatureCommand {
}
