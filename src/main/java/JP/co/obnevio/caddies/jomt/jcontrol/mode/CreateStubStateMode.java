/*
 * Places a stub state inside a submachine state. Pointer moves and drags keep hoveredSubmachine
 * and the stateBounds outline in step with the submachine under the cursor, through the overridden
 * findTargetState, which acts only on statechart diagrams. A release ends any edit in progress,
 * builds a 50 by 10 stub presentation at the release point, looks up the enclosing submachine
 * again and runs a CreateStubStateCommand for it. If no submachine encloses the point, an error
 * dialog is shown and nothing is created.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateStubStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StubStatePresentation;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.CommandEvent;
import unnamed.RectFigure;

/**
 * A diagram mode to create a stub-state.
 */
public class CreateStubStateMode extends DiagramMode {
    /**
     * Together with stubHeight, this is the fixed size given to every new stub, in model units.
     */
    private final double stubWidth = 50d;

    private final double stubHeight = 10d;

    /**
     * Submachine found on the last move. It is fed back to findTargetState so that the outline is
     * recomputed only when the submachine under the pointer changes.
     */
    private USubmachineState hoveredSubmachine = null;

    private RectFigure stateBounds = new RectFigure( 0d, 0d, 0d, 0d );

    public CreateStubStateMode() {
        super();
        stateBounds.setLineWidth( 3 );
        stateBounds.setLineStyle( 2 );
        stateBounds.setFillStyle( 0 );
    }

    @Override
    public void mouseClicked( MouseEvent e ) {
    }

    @Override
    public void mouseReleased( MouseEvent e ) {
        if( !MouseEventFilter.isAccepted( e ) ) {
            return;
        }
        PresentationElement pe = diagramContext.getPointedElement();
        if( pe != null ) {
            finishEditing( e, pe );
            pe.setSelected( false );
            editStateManager.repaint();
        }
        // Editing stops on every accepted release, even when the placement fails further down.
        editStateManager.stopEditing();

        // create command.
        CreateStubStateCommand command = new CreateStubStateCommand();

        // create presentation happens here.
        IStubStatePresentation presentation = new StubStatePresentation();
        double dx = coordinateConverter.toModelX( e.getX() );
        double dy = coordinateConverter.toModelY( e.getY() );
        Pnt2d point = new Pnt2d( dx, dy );

        presentation.setWidth( stubWidth );
        presentation.setHeight( stubHeight );
        presentation.setLocation( point );

        // find Submachine State.
        USubmachineState submachine = CompositeStateFactory.findSubmachineState( ( UStateChartDiagram )diagramContext.getDiagram(), null, point );
        // The lookup starts from no previous state. Returning here leaves the event unconsumed and
        // drops the presentation built above.
        if( submachine == null ) {
            // the stub-state must be placed in the submachine-state so:
            MessageDialogs.showError( "uml", "stubstate_should_be_in_submachinestate.message" );
            return;
        }

        // Assumes the submachine's first presentation is a submachine-state presentation. The stub
        // gets a depth one below it, so a depth of 5 yields 4.
        ISubmachineStatePresentation subsp = ( ISubmachineStatePresentation )submachine.getPresentations().get( 0 );
        int newDepth = subsp.getDepth() - 1;
        presentation.setDepth( newDepth );

        command.setPresentation( presentation );
        command.setDiagram( diagramContext.getDiagram() );
        // Holding Shift sets the command's auto-add flag.
        command.setAutoAdd( e.isShiftDown() );
        command.setSubmachineState( submachine );
        executeCommand( new CommandEvent( e.getSource(), e.getID(), "CreateStubState", command, e.getModifiers() ) );
        drawingLayer.repaint();
        // After a Shift release, the outline is collapsed to zero size and drawn again.
        if( e.isShiftDown() ) {
            stateBounds.setBounds( 0d, 0d, 0d, 0d );
            drawingLayer.drawFigure( stateBounds );
        }

        e.consume();
    }

    @Override
    public void mousePressed( MouseEvent e ) {
        if( MouseEventFilter.isIgnored( e ) ) {
            return;
        }

        e.consume();
    }

    @Override
    public void mouseEntered( MouseEvent e ) {
        drawingLayer.drawFigure( stateBounds );
        e.consume();
    }

    @Override
    public void mouseExited( MouseEvent e ) {
        drawingLayer.eraseFigure( stateBounds );
        e.consume();
    }

    @Override
    public void mouseDragged( MouseEvent e ) {
        if( MouseEventFilter.isIgnored( e ) ) {
            return;
        }

        // Drags are handled as moves, so the outline follows the pointer while a button is held.
        mouseMoved( e );
    }

    @Override
    public void mouseMoved( MouseEvent e ) {
        double dx = coordinateConverter.toModelX( e.getX() );
        double dy = coordinateConverter.toModelY( e.getY() );
        Pnt2d diagram = new Pnt2d( dx, dy );

        UCompositeState state = findTargetState( hoveredSubmachine, stateBounds, diagram );
        // Only a submachine state is remembered; any other result, including null, clears the
        // hover.
        if( state != null && state instanceof USubmachineState ) {
            hoveredSubmachine = ( USubmachineState )state;
        } else {
            hoveredSubmachine = null;
        }

        e.consume();
    }

    @Override
    public void keyTyped( KeyEvent e ) {
    }

    @Override
    public void keyPressed( KeyEvent e ) {
    }

    @Override
    public void keyReleased( KeyEvent e ) {
    }

    /**
     * @see DiagramMode#findTargetState(UCompositeState, RectFigure, Pnt2d)
     */
    @Override
    protected UCompositeState findTargetState( UCompositeState composite, RectFigure bounds, Pnt2d point ) {
        // On any other diagram type nothing is found, and the bounds are left as they were.
        if( !diagramContext.getDiagram().getDiagramType().equals( "StateChart Diagram" ) ) {
            return null;
        }

        UStateChartDiagram diagram = ( UStateChartDiagram )diagramContext.getDiagram();
        UState top = diagram.getStateMachine().getTop();
        UCompositeState next = CompositeStateFactory.findSubmachineState( diagram, null, point );
        // Compares by identity with the previous state. When it has not changed, the bounds are
        // left alone and no repaint happens.
        if( next != composite ) {
            composite = next;
            // No submachine, or the state machine's top state, hides the outline by making it zero
            // size. Otherwise the outline copies the location and size of the state's first
            // presentation.
            if( next == null || next == top ) {
                bounds.setBounds( 0d, 0d, 0d, 0d );
            } else {
                IStateVertexPresentation presentation = ( IStateVertexPresentation )next.getPresentations().get( 0 );

                bounds.setBounds( presentation.getLocation().x, presentation.getLocation().y, presentation.getRect().width,
                        presentation.getRect().height );
            }
            editStateManager.repaint();
            editStateManager.repaint();
        }
        // Returns the new state when it changed, otherwise the one passed in.
        return composite;
    }
}
