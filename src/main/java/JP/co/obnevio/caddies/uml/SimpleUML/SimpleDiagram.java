package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleDiagram.
 */
public class SimpleDiagram extends SimpleNamespace {
}
