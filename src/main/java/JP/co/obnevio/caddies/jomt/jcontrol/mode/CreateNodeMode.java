/*
 * Creates a node at the point where the left mouse button is released. mouseReleased stops any
 * edit, converts the screen point to model coordinates and initialises a NodePresentation there
 * behind all existing shapes. It then runs a CreateNodeCommand with no parent through
 * executeCommand. isContainerTarget refuses every shape, so a node is never nested.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNodeCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import unnamed.CommandEvent;

import java.awt.event.MouseEvent;

/**
 *
 * CreateNodeMode
 *
 */
//ダイアグラム上でノードを作成するモードクラスです。

public class CreateNodeMode extends CreateClassifierMode {

    /**
     * {@inheritDoc}
     */
    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateNodeCommand();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ILabelPresentation createPresentation() {
        return new NodePresentation();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getModeName() {
        return "CreateNode";
    }

    //-----------------------------------------------------------------
    // マウスイベントの処理
    //

    /**
     * {@inheritDoc}
     * @param e MouseEvent
     */
    @Override
    public void mouseReleased( MouseEvent e ) {
        if( !MouseEventFilter.isLeftButton( e ) ) {
            return;
        }
        // An open in-place edit is closed without a further effect before the node is built.
        stopEditing( e, false );

        editStateManager.clearFeedback();
        CreateClassifierCommand command = createCommand();
        ILabelPresentation presentation = createPresentation();
        double x = coordinateConverter.toModelX( e.getX() );
        double y = coordinateConverter.toModelY( e.getY() );
        // initPresentation positions the presentation at the converted point, for example screen
        // (300, 120) mapped to model coordinates.
        initPresentation( presentation, new Pnt2d( x, y ) );
        // Depth is one below the diagram minimum, placing the node behind all others; a minimum of
        // 0 gives -1.
        presentation.setDepth( PresentationUtil.getMinDepth( diagramContext.getDiagram() ) - 1 );
        // No parent presentation, matching isContainerTarget returning false.
        command.setParentPresentation( null );
        command.setPresentation( presentation );
        command.setDiagram( diagramContext.getDiagram() );
        // Holding Shift at release sets the command's from-project-tree flag.
        command.setFromPrjTree( e.isShiftDown() );
        // The event's action name comes from getModeName, so a subclass that overrides the name
        // also changes the command label.
        executeCommand( new CommandEvent( e.getSource(),
                             e.getID(),
                             getModeName(),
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
        // Enter and exit events are consumed and otherwise ignored.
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
    // ノードはContainerに配置できない。
    @Override
    protected boolean isContainerTarget( IJomtPresentation target ) {
        return false;
    }
}
