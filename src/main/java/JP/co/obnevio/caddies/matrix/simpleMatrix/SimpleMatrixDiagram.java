package JP.co.obnevio.caddies.matrix.simpleMatrix;

import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * SimpleMatrixDiagram.
 */
public class SimpleMatrixDiagram extends SimpleDiagram {
}
