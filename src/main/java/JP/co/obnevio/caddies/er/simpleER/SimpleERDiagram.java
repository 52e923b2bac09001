package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * SimpleERDiagram.
 */
public class SimpleERDiagram extends SimpleDiagram {
}
