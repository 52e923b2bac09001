package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleSequenceDiagram.
 */
public class SimpleSequenceDiagram extends SimpleInteractionDiagram {
}
