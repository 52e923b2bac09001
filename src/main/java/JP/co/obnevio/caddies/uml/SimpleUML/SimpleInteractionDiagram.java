package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleInteractionDiagram.
 */
public class SimpleInteractionDiagram extends SimpleDiagram {
}
