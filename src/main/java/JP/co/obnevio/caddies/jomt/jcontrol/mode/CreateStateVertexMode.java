/*
 * Tracks what lies under the pointer while this mode is active. Each move converts the pointer to
 * model coordinates and asks the inherited lookups for the composite state, swimlane and partition
 * at that point, and it keeps each result for the next move. Two outline rectangles carry the
 * highlight; they are drawn when the pointer enters the view and erased when it leaves. Accepted
 * presses and drags are consumed and do nothing else, and key events are ignored.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.RectFigure;

/**
 * A diagram mode for creating a state vertex.
 */
public class CreateStateVertexMode extends DiagramMode {

    protected UCompositeState compositeState = null;

    protected ISwimlanePresentation swimlanePresentation = null;

    protected ISwimlanePresentation partitionPresentation = null;

    /**
     * Outline handed to both the state lookup and the swimlane lookup in mouseMoved. It starts at
     * zero size, and the constructor sets its line width, line style and fill.
     */
    protected RectFigure stateBounds = new RectFigure( 0d, 0d, 0d, 0d );

    protected RectFigure partitionBounds = null;

    public CreateStateVertexMode() {
        super();
        stateBounds.setLineWidth( 3 );
        stateBounds.setLineStyle( 2 );
        stateBounds.setFillStyle( 0 );
        partitionBounds = new RectFigure( 0d, 0d, 0d, 0d );
        partitionBounds.setLineWidth( 3 );
        partitionBounds.setLineStyle( 2 );
        partitionBounds.setFillStyle( 0 );
    }

    @Override
    public void mouseMoved( MouseEvent e ) {
        double dx = coordinateConverter.toModelX( e.getX() );
        double dy = coordinateConverter.toModelY( e.getY() );
        Pnt2d diagram = new Pnt2d( dx, dy );

        // Each lookup receives its field's previous value, and the value it returns replaces that
        // field.
        compositeState = findTargetState( compositeState, stateBounds, diagram );
        swimlanePresentation = findSwimlane( swimlanePresentation, stateBounds, diagram );
        partitionPresentation = findPartition( partitionPresentation, partitionBounds, diagram );

        e.consume();
    }

    @Override
    public void mouseEntered( MouseEvent e ) {
        // Both figures sit on the drawing layer only between entering and leaving, so the outlines
        // vanish once the pointer leaves the view.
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
    public void keyTyped( KeyEvent e ) {
    }

    @Override
    public void keyPressed( KeyEvent e ) {
    }

    @Override
    public void keyReleased( KeyEvent e ) {
    }

    @Override
    public void mouseDragged( MouseEvent e ) {
        // Filtered events return without being consumed, which leaves them to other listeners.
        if( MouseEventFilter.isIgnored( e ) ) {
            return;
        }

        e.consume();
    }

    @Override
    public void mouseClicked( MouseEvent e ) {
    }

    @Override
    public void mousePressed( MouseEvent e ) {
        if( MouseEventFilter.isIgnored( e ) ) {
            return;
        }

        e.consume();
    }
}
