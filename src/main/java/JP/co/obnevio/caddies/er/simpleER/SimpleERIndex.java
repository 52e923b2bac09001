package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

/**
 * SimpleERIndex.
 */
public class SimpleERIndex extends SimpleModelElement {
}
