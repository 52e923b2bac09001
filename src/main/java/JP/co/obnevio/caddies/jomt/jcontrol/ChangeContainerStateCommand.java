/*
 * Moves a state vertex from one composite state to another inside one document transaction, using
 * the vertex and container fields held by the command. The vertex is first detached from its old
 * container and then attached to the new one. A missing new container defaults to the top state of
 * the active state chart diagram's state machine. Any exception aborts the transaction and is
 * shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveViewFrame;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;

import unnamed.AbstractCommand;

public class ChangeContainerStateCommand extends AbstractCommand {
    
    private UStateVertex vertex;
    
    /**
     * A null new container means the top state.
     */
    private UCompositeState newContainer;
    
    /**
     * May be null, in which case only the vertex's container link is cleared.
     */
    private UCompositeState oldContainer;
    
    @Override
    public void execute() {
        
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            doc.beginTransaction();
            detachVertex(vertex, oldContainer);
            attachVertex(vertex, newContainer);
            doc.endTransaction();
        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            doc.abortTransaction();
        } catch (Exception e) {
            doc.abortTransaction();
            MessageDialogs.showException(e);
        }
    }
    
    /**
     * Clears the vertex's container link, then removes the vertex from the old container's
     * subvertices when one is given; the result is true in every case.
     */
    protected boolean detachVertex(UStateVertex vertex, UCompositeState oldContainer) {
        vertex.setContainer(null);
        if(oldContainer != null) {
            oldContainer.removeSubvertex(vertex);
        }
        return true;
    }
    
    protected void attachVertex(UStateVertex vertex, UCompositeState newContainer) {
        
        ActiveViewFrame frame = AppContext.application.getActiveViewFrame();
        UStateChartDiagram diagram = (UStateChartDiagram) frame.getDiagram();
        
        UCompositeState top = (UCompositeState) diagram.getStateMachine().getTop();
        if(newContainer == null) {
            newContainer = top;
        }
        vertex.setContainer(newContainer);
        newContainer.addSubvertex(vertex);
        // Inside a non-top container, the vertex's first presentation is set one depth below the
        // container's first presentation, e.g. container depth 5 gives vertex depth 4.
        if(newContainer != top) {
            ICompositeStatePresentation cp = (ICompositeStatePresentation)
                newContainer.getPresentations().get(0);
            IStateVertexPresentation vp = (IStateVertexPresentation)
                vertex.getPresentations().get(0);
            vp.setDepth(cp.getDepth()-1);
        }
    }
}
