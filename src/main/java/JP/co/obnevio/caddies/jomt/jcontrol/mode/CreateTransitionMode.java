/*
 * Lets the user draw a transition between two state-vertex presentations and turns it into a
 * CreateTransitionCommand. canStartFrom and canEndAt filter candidate ends, and canShowFeedback
 * checks the chosen pair held in endpoints. createRelation then either shows an error and resets,
 * or builds a TransitionPresentation from the drawn points and end spreads, sets its depth one
 * below the diagram minimum, fills the command and runs it through executeCommand.
 * onTransitionCreated, configureCommand, afterCommand and createTransitionCommand are empty or
 * default hooks that subclasses can override to adjust the presentation or command before it runs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateTransitionCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IOutputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MergePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNode;
import unnamed.CommandEvent;

import java.awt.event.MouseEvent;

public class CreateTransitionMode extends CreateRelationMode {


    /**
     * Message key shown with the "uml" bundle when a pair is rejected; it is static and not final,
     * so changing it affects every instance of this mode.
     */
    protected static String invalidMessageKey = "invalid_transition.message";


    @Override
    public void createRelation(MouseEvent e) {

        TransitionPresentation tran = new TransitionPresentation();
        // The pair is validated again on the final endpoints; on rejection, resetState clears the
        // gesture and nothing is created.
        if(!canShowFeedback()) {
            MessageDialogs.showError("uml", invalidMessageKey);
            resetState();
            return;
        }
        // canShowFeedback has just returned true, which requires both ends to be
        // StateVertexPresentation, so these casts cannot fail.
        StateVertexPresentation source = (StateVertexPresentation) endpoints[0];
        StateVertexPresentation target = (StateVertexPresentation) endpoints[1];
        setIntermediatePoints(tran);
        // Each end's spread takes the opposite end as its second argument, so source and target
        // swap places between the two calls.
        setSourceEndpointSpread(tran, source, target);
        setTargetEndpointSpread(tran, target, source);

        // One less than the smallest depth already in the diagram, so a minimum of 3 gives the new
        // transition depth 2.
        tran.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);
        // Runs after geometry and depth are set but before the command exists, so an override sees
        // a complete presentation.
        onTransitionCreated(tran);
        canvas.clearSelection();
        CreateTransitionCommand command = createTransitionCommand();
        command.setSourcePresentation(source);
        command.setTargetPresentation(target);
        command.setRelationPresentation(tran);
        command.setDiagram(diagramContext.getDiagram());
        // Holding Shift when the gesture finishes turns on notify-on-commit for the command.
        command.setNotifyOnCommit(e.isShiftDown());
        // Both hooks run after every setter and before execution, so an override can change any
        // value set above.
        configureCommand(command);
        afterCommand(command);
        executeCommand(
            new CommandEvent(
                e.getSource(),
                e.getID(),
                "CreateTransition",
                command,
                e.getModifiers()));
        // The event is consumed only on this success path; the error path returns without
        // consuming it.
        e.consume();
    }

    protected void onTransitionCreated(TransitionPresentation tran){
    }



    @Override
     protected boolean canShowFeedback() {
        // A null endpoint also fails here, since instanceof is false for null.
        if(!(endpoints[0] instanceof StateVertexPresentation) || !(endpoints[1] instanceof StateVertexPresentation)){
            return false;
        }
        // Control nodes cannot have a transition to themselves
        if(endpoints[0]==endpoints[1] &&
        	(endpoints[0] instanceof JunctionPointPresentation ||
            endpoints[0] instanceof MergePresentation ||
            endpoints[0] instanceof ForkPresentation ||
            endpoints[0] instanceof JoinPresentation
            )){
            return false;
        }

        if(endpoints[1]!=null){
            // A transition may never end at an initial state or an output pin.
            if(endpoints[1] instanceof IInitialStatePresentation || endpoints[1] instanceof IOutputPinPresentation){
                return false;
            }
            else if(endpoints[1] instanceof IPinPresentation && endpoints[0]==((IPinPresentation)endpoints[1]).getServer(0)){
                return false;
            }
            else if(endpoints[0] instanceof IPinPresentation && endpoints[1]==((IPinPresentation)endpoints[0]).getServer(0)){
                return false;
            }
            else if(endpoints[1] instanceof IActivityParameterNodePresentaion && endpoints[1].getModel() instanceof UActivityParameterNode){
                UActivityParameterNode node = (UActivityParameterNode)endpoints[1].getModel();
                if(node.getOutgoings().size()!=0){
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected int getHitKind() {
        return 4;
    }

    @Override
    protected void configurePathFeedback(boolean acceptsSource, boolean acceptsTarget) {
        previewPath.setLineStyle(4);
        previewPath.setFillStyle(0);
        previewPath.setArrowHead(1, 1);
    }


    @Override
    public boolean canStartFrom(IJomtPresentation object) {
        // Final states and input pins are never accepted as sources.
        if (((object instanceof IStateVertexPresentation) && !isFinalState((IStateVertexPresentation) object)) && !(object instanceof IInputPinPresentation)) {
            return(true);
        }
        return(false);
    }

    @Override
    public boolean canEndAt(IJomtPresentation object) {
        // Output pins are never accepted as the end of a transition.
        if( (object instanceof IOutputPinPresentation) ) {
             return(false);
        }
        // This checks the end already picked as source, not the argument, so an activity parameter
        // node with an incoming edge as source blocks every end.
        if( (endpoints[0] instanceof IActivityParameterNodePresentaion) && ((IActivityParameterNodePresentaion)endpoints[0]).hasIncoming()){
            return(false);
        }
        return (true);

    }

    private boolean isFinalState(IStateVertexPresentation state) {
        if (state instanceof IFinalStatePresentation) {
            return(true);
        }
        return(false);
    }

    protected void configureCommand(CreateTransitionCommand command) {
    }

    protected void afterCommand(CreateTransitionCommand command) {
    }


    /**
     * Factory hook; subclasses can return their own command type, which createRelation then
     * configures.
     */
    protected CreateTransitionCommand createTransitionCommand() {
        return new CreateTransitionCommand();
    }

}
