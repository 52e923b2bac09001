package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleActivityDiagram.
 */
public class SimpleActivityDiagram extends SimpleDiagram {
}
