package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * UCollaborationDiagram.
 */
public interface UCollaborationDiagram extends UInteractionDiagram {
}
