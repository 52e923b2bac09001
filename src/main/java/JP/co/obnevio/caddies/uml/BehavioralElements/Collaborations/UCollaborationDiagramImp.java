/*
 * Adds nothing to UInteractionDiagramImp; it only binds that implementation to the
 * UCollaborationDiagram type.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * Implementation of UCollaborationDiagram.
 */
public class UCollaborationDiagramImp extends UInteractionDiagramImp implements UCollaborationDiagram {

    private static final long serialVersionUID = 1L;

}
