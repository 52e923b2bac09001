package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleMindMapDiagram.
 */
public class SimpleMindMapDiagram extends SimpleDiagram {
}
