/*
 * Creates swimlanes on activity diagrams. Every move, drag and release stores the pointer in model
 * coordinates in cursorPoint and runs locateSwimlane. That method finds the lane under the point,
 * fits swimlaneBounds to where the new lane would go and picks targetSwimlane as the parent. On
 * release the mode ends any edit, sizes a new SwimlanePresentation from default-size settings or
 * the application bounds, and runs a CreateSwimlaneCommand with that parent. With Shift held or
 * the toolbar lock set, hover state is reset and tracking resumes at once for another lane.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSwimlaneCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramEditorPeer;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandEvent;
import unnamed.RectFigure;

/**
 * A diagram mode to create a swimlane.
 * 
 */
public class CreateSwimlaneMode extends DiagramMode {

    protected final double defaultOffset = 0d;

    /**
     * Parent chosen by the latest locateSwimlane call and handed to the command; null means the
     * new lane gets no parent.
     */
    protected ISwimlanePresentation targetSwimlane = null;

    protected RectFigure swimlaneBounds;

    /**
     * Lane found at the cursor by the latest locateSwimlane call, passed back into it on the next
     * call.
     */
    protected ISwimlanePresentation hoveredSwimlane = null;

    /**
     * One point is reused for every update and set in place rather than replaced.
     */
    protected Pnt2d cursorPoint = null;

    private static final Logger logger = LoggerFactory
            .getLogger( CreateSwimlaneMode.class );

    public CreateSwimlaneMode() {
        super();
        swimlaneBounds = new RectFigure( 0d, 0d, 0d, 0d );
        swimlaneBounds.setLineWidth( 3 );
        swimlaneBounds.setLineStyle( 2 );
        swimlaneBounds.setFillStyle( 0 );
        cursorPoint = new Pnt2d();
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

    @Override
    public void mouseReleased( MouseEvent e ) {
        if( !MouseEventFilter.isAccepted( e ) ) {
            return;
        }

        // Locating at the release point first makes targetSwimlane match where the button was let
        // go, even when no move came before.
        updateCursor( e.getX(), e.getY() );

        PresentationElement pe = diagramContext.getPointedElement();

        if( pe != null ) {
            finishEditing( e, pe );
            pe.setSelected( false );
            editStateManager.repaint();
        }
        editStateManager.stopEditing();

        createSwimlane( e );

        drawingLayer.repaint();

        DiagramEditorPeer vp = ( DiagramEditorPeer )diagramContext.getUiViewPeer();
        // When another lane may follow, the hover state and outline are cleared, and mouseMoved
        // relocates them at once and consumes the event. Otherwise the event is consumed here.
        if( e.isShiftDown() || vp.getBoolean( "diagramview.modetoolbar.lock" ) ) {
            hoveredSwimlane = null;
            targetSwimlane = null;
            swimlaneBounds.setBounds( 0d, 0d, 0d, 0d );
            drawingLayer.drawFigure( swimlaneBounds );
            mouseMoved( e );
        } else {
            e.consume();
        }
    }

    /**
     * Override point for subclasses that need a different swimlane command.
     */
    protected CreateSwimlaneCommand createCommand() {
        return new CreateSwimlaneCommand();
    }

    protected void createSwimlane( MouseEvent e ) {
        CreateSwimlaneCommand command = createCommand();

        ISwimlanePresentation fig = new SwimlanePresentation();
        double dx = coordinateConverter.toModelX( e.getX() );
        double dy = coordinateConverter.toModelY( e.getY() );
        Pnt2d location = new Pnt2d( dx, dy );

        DefaultSize ds = ReflectionUtil.getJomtDefaultSizeUtilities( fig );
        // With default sizes in use, the figure gets the default height and the command gets the
        // default width as its span. The figure's own width stays 0 either way.
        if( ds.getDefaultUse() ) {
            fig.setWidth( 0d );
            fig.setHeight( ds.getDefaultHeight() );
            command.setDefaultSpan( ds.getDefaultWidth() );
        } else {
            fig.setWidth( 0d );

            // Otherwise the length is the application height less half the name block, so 800 high
            // with a 40 block gives 780. If that is not above the minimum length, the editor's
            // default lane height is used instead.
            Rectangle2d area = AppContext.application.getBounds();
            double height = area.getHeight();
            double Sh = fig.getNameBlockHeight();
            height -= Sh / 2.0;
            // use the available height when it exceeds the minimum length.
            if( height > fig.getMinLength() ) {
                fig.setLength( height );
            } else {
                fig.setHeight( editStateManager.getDefaultLaneHeight() );
            }
        }
        fig.setLocation( location );
        command.setPresentation( fig );

        // Parent from the latest locateSwimlane call, which runs at the top of mouseReleased.
        command.setParentPresentation( targetSwimlane );
        command.setDiagram( diagramContext.getDiagram() );
        DiagramEditorPeer vp = ( DiagramEditorPeer )diagramContext.getUiViewPeer();
        // Same condition that mouseReleased uses to keep tracking.
        command.setRepaintAfter( e.isShiftDown()
                || vp.getBoolean( "diagramview.modetoolbar.lock" ) );
        executeCommand( new CommandEvent( e.getSource(), e.getID(),
                "CreateSwimlane", command, e.getModifiers() ) );
    }

    @Override
    public void mouseEntered( MouseEvent e ) {
        // The outline is drawn only while the pointer is inside the view. Leaving erases it and
        // zeroes its bounds.
        drawingLayer.drawFigure( swimlaneBounds );
        editStateManager.repaint();
        e.consume();
    }

    @Override
    public void mouseExited( MouseEvent e ) {
        editStateManager.repaint();
        drawingLayer.eraseFigure( swimlaneBounds );
        swimlaneBounds.setBounds( 0, 0, 0, 0 );
        e.consume();
    }

    @Override
    public void mouseDragged( MouseEvent e ) {
        if( MouseEventFilter.isIgnored( e ) ) {
            return;
        }

        mouseMoved( e );
    }

    @Override
    public void mouseMoved( MouseEvent e ) {
        updateCursor( e.getX(), e.getY() );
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

    protected void updateCursor( int x, int y ) {
        double dx = coordinateConverter.toModelX( x );
        double dy = coordinateConverter.toModelY( y );
        cursorPoint.set( dx, dy );

        hoveredSwimlane = locateSwimlane( hoveredSwimlane, swimlaneBounds,
                cursorPoint );
    }

    /**
     * swimlaneの探索及び、スイムレーンの境界の表示
     */
    protected ISwimlanePresentation locateSwimlane(
            ISwimlanePresentation swimlane, RectFigure swimlaneBounds,
            Pnt2d pt ) {
        // Any other diagram type returns null and leaves swimlaneBounds and targetSwimlane as they
        // were.
        if( !diagramContext.getDiagram().getDiagramType().equals(
                "Activity Diagram" ) ) {
            return null;
        }
        ISwimlanePresentation next = PartitionUtil.getSwimlaneAt(
                ( UActivityDiagram )diagramContext.getDiagram(), pt, false );

        logger.debug( "{}", next );

        editStateManager.repaint();

        // No lane here, so the outline is hidden and there is no parent.
        if( next == null ) {
            swimlaneBounds.setBounds( 0d, 0d, 0d, 0d );
            targetSwimlane = null;

        } else {
            //補正値をもらう
            double fixedHeight = PartitionUtil.getLaneOffset( (UActivityDiagram)next.getDiagram() , next);
            // Three zones are measured against the lane's right edge, the middle of its span, and
            // a border placed the lane offset below its top. With minX 100, span 200, minY 0 and
            // offset 30, these are 300, 200 and 30.
            double right = next.getMaxX();
            double rightActionZoneLeftX = right - next.getSpan() / 2;
            double swimlaneUpperBorderY = next.getMinY() + fixedHeight;
            double paddingAndMargin = 25;            

            // This test runs before the height test, so this zone also covers the band above the
            // border.
            if( pt.x > right ) { // Point is outside lane.
                //Swimlane のBounds 決定
                double x = right;
                // Right of the lane: a 25 wide full-height strip at its right edge; the target
                // becomes the super partition's first presentation, or null if there is none.
                double y = next.getMinY();
                double w = 25.0;
                double h = next.getHeight();
                swimlaneBounds.setBounds( x, y, w, h );

                targetSwimlane = null;
                UPartition sp = ( ( UPartition )next.getModel() )
                        .getSuperPartition();
                if( sp != null ) {
                    List presentations = sp.getPresentations();
                    if( presentations.size() > 0 ) {
                        targetSwimlane = ( ISwimlanePresentation )presentations
                                .get( 0 );
                    }
                }
            } else if( pt.y > swimlaneUpperBorderY ) { // Point is inside lane.
                // Below the border, the outline covers the lane from the border down and the lane
                // itself becomes the parent. For the example lane at 400 high, the bounds are 100,
                // 30, 200, 370.
                double x = next.getMinX();
                double y = swimlaneUpperBorderY;
                double w = next.getSpan();
                double h = next.getHeight() - fixedHeight;
                swimlaneBounds.setBounds( x, y, w, h );
                targetSwimlane = next;
            } else {
                //swimlane の左右に対応
                double offset = 0.0;
                // In the band above the border, the left half puts a 25 wide strip at the lane's
                // left edge, and the right half puts it against the right edge, at 275 for the
                // example lane.
                if( pt.x < rightActionZoneLeftX ) {
                    //左
                    offset = next.getMinX();
                } else if( pt.x < right ) {
                    //右
                    offset = next.getMinX() + next.getSpan() - paddingAndMargin;
                }

                //Swimlate のBounds 決定
                double x = offset;
                double y = next.getMinY();
                double w = 25.0;
                double h = next.getHeight();
                swimlaneBounds.setBounds( x, y, w, h );

                // As in the right-of-lane case, the parent is the super partition's first
                // presentation, if there is one.
                targetSwimlane = null;
                UPartition sp = ( ( UPartition )next.getModel() )
                        .getSuperPartition();
                if( sp != null ) {
                    List presentations = sp.getPresentations();
                    if( presentations.size() > 0 ) {
                        targetSwimlane = ( ISwimlanePresentation )presentations
                                .get( 0 );
                    }
                }
            }
        }

        editStateManager.repaint();
        // Returns the lane under the point, not the chosen parent.
        return next;
    }
}
