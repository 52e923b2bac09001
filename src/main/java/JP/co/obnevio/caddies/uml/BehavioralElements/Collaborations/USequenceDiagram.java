package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * USequenceDiagram.
 */
public interface USequenceDiagram extends UInteractionDiagram {
}
