package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleCollaborationDiagram.
 */
public class SimpleCollaborationDiagram extends SimpleInteractionDiagram {
}
