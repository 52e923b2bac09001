package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;

/**
 * SimpleERAttribute.
 */
public class SimpleERAttribute extends SimpleAttribute {
}
