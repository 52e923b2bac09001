/*
 * Creates a note where the left mouse button is released. mouseReleased finishes and deactivates
 * the pointed element, if any, and builds a 150 by 60 NotePresentation at the model point behind
 * all shapes. It then runs a CreateNoteCommand through executeCommand. Presses and drags are
 * consumed except with the right button, enter, exit and move events are consumed, and clicks and
 * keys do nothing.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNoteCommand;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import unnamed.CommandEvent;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 *
 * CreateNoteMode
 *
 */
//ダイアグラム上で注釈を作成するモードクラスです。

public class CreateNoteMode extends DiagramMode {
    
    /**
     * {@inheritDoc}
     * @param e MouseEvent
     */
    @Override
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * 注釈を新規作成するコマンドを返す。
     * @return CreateNoteCommand
     */
    protected CreateNoteCommand createCommand() {
        // mouseReleased obtains its command only through this method, so a subclass can return a
        // different note command here.
        return new CreateNoteCommand();
    }

    //-----------------------------------------------------------------
    // マウスイベント処理
    //

    /**
     * {@inheritDoc}
     * @param e MouseEvent
     */
    @Override
    public void mouseReleased( MouseEvent e ) {
        // Non-left releases return without consuming the event or creating anything.
        if( !MouseEventFilter.isLeftButton( e ) ) {
            return;
        }

        // An element still pointed at is finished, deactivated and repainted before the note is
        // built.
        PresentationElement rubberBand = diagramContext.getPointedElement();
        if( rubberBand != null ) {
            finishEditing( e, rubberBand);
            rubberBand.setActive( false );
            editStateManager.repaint();
        }

        //モデル要素を発行するコマンドを作成する。
        CreateNoteCommand command = createCommand();

        //プレゼンテーションを初期化する。
        double x = coordinateConverter.toModelX( e.getX() );
        double y = coordinateConverter.toModelY( e.getY() );
        // Fixed default size. A release that maps to model point (200, 100) gives a note at (200,
        // 100) sized 150 by 60.
        double width = 150;
        double height = 60;
        Pnt2d location = new Pnt2d( x, y );
        INotePresentation presentation = new NotePresentation();
        presentation.setWidth( width );
        presentation.setHeight( height );
        presentation.setLocation( location );
        // One below the diagram's minimum depth places the note behind every other shape.
        presentation.setDepth( PresentationUtil.getMinDepth( diagramContext.getDiagram() ) - 1 );

        //一時描画を消す。
        editStateManager.clearFeedback();

        //プレゼンテーションをコマンドに設定する。
        command.setNotePresentation( presentation );
        // Holding Shift at release sets the command's notify flag.
        command.setNotifyFlag( e.isShiftDown() );
        command.setDiagram( diagramContext.getDiagram() );

        //コマンドを実行する。
        executeCommand( new CommandEvent( e.getSource(),
                                   e.getID(),
                                   "CreateNote",
                                   command,
                                   e.getModifiers() ) );

        e.consume();
    }

    /**
     * {@inheritDoc}
     * @param e MouseEvent
     */
    @Override
    public void mousePressed( MouseEvent e ) {
        // Right-button presses pass through unconsumed; all others are consumed, since creation
        // happens on release.
        if( MouseEventFilter.isRightButton( e ) ) {
            return;
        }
        e.consume();
    }

    /**
     * {@inheritDoc}
     * @param e MouseEvent
     */
    @Override
    public void mouseEntered( MouseEvent e ) {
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
     * @param e MouseEvent
     */
    @Override
    public void mouseDragged( MouseEvent e ) {
        // Right-button drags pass through unconsumed, and other drags are consumed.
        if( MouseEventFilter.isRightButton( e ) ) {
            return;
        }
        e.consume();
    }

    /**
     * {@inheritDoc}
     * @param e MouseEvent
     */
    @Override
    public void mouseMoved( MouseEvent e ) {
        e.consume();
    }

    //-----------------------------------------------------------------
    // キーボードイベント処理
    //

    /**
     * {@inheritDoc}
     */
    @Override
    public void keyTyped( KeyEvent e ) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void keyPressed( KeyEvent e ) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void keyReleased( KeyEvent e ) {
    }
}
