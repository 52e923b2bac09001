package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Sets the type of an attribute from a type name.
 */
public class AttributeTypeCommand {
}
