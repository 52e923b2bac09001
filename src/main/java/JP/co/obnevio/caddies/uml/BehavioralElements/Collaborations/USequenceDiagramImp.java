/*
 * Marks an interaction diagram as a sequence diagram and adds no state of its own.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * Implementation of USequenceDiagram.
 */
public class USequenceDiagramImp extends UInteractionDiagramImp implements USequenceDiagram {

    private static final long serialVersionUID = 1L;

}
