package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;

/**
 * SimpleERSubtypeRelationship.
 */
public class SimpleERSubtypeRelationship extends SimpleGeneralization {
}
