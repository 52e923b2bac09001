/*
 * Creates a node instance at the point where the left mouse button is released. mouseReleased
 * converts the screen point to model coordinates and builds the presentation through
 * createPresentation. It places that presentation behind every existing element and hands it to a
 * CreateNodeInstanceCommand run through executeCommand. isContainerTarget rejects every shape, so
 * the command always gets a null container.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInstanceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNodeInstanceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DiagramInstanceHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import unnamed.CommandEvent;

import java.awt.event.MouseEvent;

/**
 *
 * CreateNodeInstanceMode
 *
 */
//ダイアグラム上でノードインスタンスを作成するモードクラスです。

public class CreateNodeInstanceMode extends CreateInstanceMode {

    /**
     * {@inheritDoc}
     */
    @Override
    protected CreateInstanceCommand createCommand() {
        return new CreateNodeInstanceCommand();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ILabelPresentation createPresentation() {
        NodeInstancePresentation presentation = new NodeInstancePresentation();
        // Visibility settings go onto the presentation before it is returned, so mouseReleased
        // places a shape that already carries them.
        DiagramInstanceHelper.applyNodeInstanceVisibility( presentation );
        return presentation;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getCommandName() {
        return "CreateNodeInstance";
    }

    /**
     * {@inheritDoc}
     * @param e MouseEvent
     */
    @Override
    public void mouseReleased( MouseEvent e ) {
        // Other buttons return without consuming the event.
        if( !MouseEventFilter.isLeftButton( e ) ) {
            return;
        }
        // Any in-place edit is stopped before the new instance is built, so no edit stays open
        // across the creation.
        stopEditing( e, false );

        editStateManager.clearFeedback();
        CreateInstanceCommand command = createCommand();
        ILabelPresentation presentation = createPresentation();
        double x = coordinateConverter.toModelX( e.getX() );
        double y = coordinateConverter.toModelY( e.getY() );
        placePresentation( presentation, new Pnt2d( x, y ) );
        // One less than the diagram's minimum depth puts the new shape behind all others; with a
        // minimum depth of 3 it gets depth 2.
        presentation.setDepth( PresentationUtil.getMinDepth( diagramContext.getDiagram() ) - 1 );
        // A null container agrees with isContainerTarget, which never accepts a target.
        command.setContainer( null );
        command.setPresentation( presentation );
        command.setDiagram( diagramContext.getDiagram() );
        // Holding Shift at release sets the command's replace-existing flag.
        command.setReplaceExisting( e.isShiftDown() );
        executeCommand( new CommandEvent( e.getSource(),
                             e.getID(),
                             getCommandName(),
                             command,
                             e.getModifiers() ) );

        e.consume();
    }

    /**
     * {@inheritDoc}
     * @param e MouseEvent
     */
    @Override
    public void mouseEntered( MouseEvent e ) {
        // Enter and exit events are consumed and otherwise ignored in this mode.
        e.consume();
    }

    /**
     * {@inheritDoc}
     * @param e MouseEvent
     */
    @Override
    public void mouseExited( MouseEvent e ) {
        e.consume();
    }

    /**
     * {@inheritDoc}
     */
    // ノードインスタンスはContainerに配置できない。
    @Override
    protected boolean isContainerTarget( IJomtPresentation target ) {
        return false;
    }
}
