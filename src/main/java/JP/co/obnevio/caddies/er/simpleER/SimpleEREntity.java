package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;

/**
 * SimpleEREntity.
 */
public class SimpleEREntity extends SimpleClassifier {
}
