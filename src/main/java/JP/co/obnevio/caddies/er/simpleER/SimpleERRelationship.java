package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;

/**
 * SimpleERRelationship.
 */
public class SimpleERRelationship extends SimpleAssociation {
}
