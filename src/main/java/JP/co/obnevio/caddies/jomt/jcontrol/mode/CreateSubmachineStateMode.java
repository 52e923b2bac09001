/*
 * Creates a submachine state where the mouse is released. Each move or drag converts the pointer
 * to model coordinates and refreshes the swimlane, partition and composite state under it. Their
 * outlines live in stateBounds and partitionBounds, which are drawn on entering the view and
 * erased on leaving. A release ends any edit in progress and runs a
 * CreateSubmachineStateFromDgmCommand, using the composite state from the latest move as the
 * parent. CreateSubActivityStateMode inherits this tracking and replaces only the release.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSubmachineStateFromDgmCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import unnamed.CommandEvent;
import unnamed.RectFigure;

/**
 * A diagram mode to create a submachine state.
 * 
 * This is the base class of following modes:
 * <ul>
 * <li>JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateSubActivityStateMode</li>
 * </ul>
 */
public class CreateSubmachineStateMode extends DiagramMode {

    /**
     * Outline shared by the swimlane lookup and the state lookup; the constructor builds it at
     * zero size.
     */
    protected RectFigure stateBounds;

    protected ISwimlanePresentation swimlanePresentation = null;

    protected RectFigure partitionBounds;

    protected ISwimlanePresentation partitionPresentation = null;

    /**
     * Result of the latest findTargetState call. It is null until the first move and is read at
     * release as the new state's parent.
     */
    private UCompositeState compositeState;

    public CreateSubmachineStateMode() {
        super();
        stateBounds = new RectFigure( 0d, 0d, 0d, 0d );
        stateBounds.setLineWidth( 3 );
        stateBounds.setLineStyle( 2 );
        stateBounds.setFillStyle( 0 );
        partitionBounds = new RectFigure( 0d, 0d, 0d, 0d );
        partitionBounds.setLineWidth( 3 );
        partitionBounds.setLineStyle( 2 );
        partitionBounds.setFillStyle( 0 );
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
        editStateManager.stopEditing();
        // create presentation happens here.
        double dx = coordinateConverter.toModelX( e.getX() );
        double dy = coordinateConverter.toModelY( e.getY() );
        Pnt2d diagram = new Pnt2d( dx, dy );

        // The cast assumes the current diagram is a statechart diagram or a subtype of one.
        UStateChartDiagram stateDiagram = ( UStateChartDiagram )diagramContext.getDiagram();

        Set models = new HashSet();
        models.add( new UActionStateImp() );

        // create command.
        CreateSubmachineStateFromDgmCommand command = new CreateSubmachineStateFromDgmCommand();
        // The parent comes from the last move and is not looked up again at the release point. A
        // release with no earlier move passes null.
        command.setParentState( compositeState );
        command.setModels( models );
        command.setDiagram( stateDiagram );
        command.setLocation( new Pnt2d( diagram.getX(), diagram.getY() ) );
        // Shift sets the keep-element flag.
        command.setKeepElement( e.isShiftDown() );
        executeCommand( new CommandEvent( e.getSource(), e.getID(), "CreateSubmachineStateFromDgm", command, e.getModifiers() ) );

        e.consume();
    }

    /**
     * Presses are neither filtered nor consumed in this mode.
     */
    @Override
    public void mousePressed( MouseEvent e ) {

    }

    @Override
    public void mouseEntered( MouseEvent e ) {
        drawingLayer.drawFigure( stateBounds );
        drawingLayer.drawFigure( partitionBounds );
        e.consume();
    }

    @Override
    public void mouseExited( MouseEvent e ) {
        drawingLayer.eraseFigure( stateBounds );
        drawingLayer.eraseFigure( partitionBounds );
        e.consume();
    }

    @Override
    public void mouseDragged( MouseEvent e ) {
        if( MouseEventFilter.isIgnored( e ) ) {
            return;
        }

        // Drags reuse the move handling, so the outlines follow the pointer while a button is
        // held.
        mouseMoved( e );
    }

    @Override
    public void mouseMoved( MouseEvent e ) {
        double dx = coordinateConverter.toModelX( e.getX() );
        double dy = coordinateConverter.toModelY( e.getY() );
        Pnt2d diagram = new Pnt2d( dx, dy );

        swimlanePresentation = findSwimlane( swimlanePresentation, stateBounds, diagram );
        partitionPresentation = findPartition( partitionPresentation, partitionBounds, diagram );
        // The state lookup gets stateBounds, the figure the swimlane lookup also sets, while
        // partitionBounds goes only to the partition lookup.
        compositeState = findTargetState( compositeState, stateBounds, diagram );

        e.consume();
    }

    @Override
    public void keyTyped( KeyEvent e ) {
        // Only typed keys are consumed; pressed and released keys pass through untouched.
        e.consume();
    }

    @Override
    public void keyPressed( KeyEvent e ) {
    }

    @Override
    public void keyReleased( KeyEvent e ) {
    }
}
