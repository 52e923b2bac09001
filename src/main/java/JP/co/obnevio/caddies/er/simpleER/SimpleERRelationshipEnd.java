package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

/**
 * SimpleERRelationshipEnd.
 */
public class SimpleERRelationshipEnd extends SimpleAssociationEnd {
}
