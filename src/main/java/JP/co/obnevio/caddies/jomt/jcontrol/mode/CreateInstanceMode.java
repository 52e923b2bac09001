/*
 * Abstract base for modes that place a label-style instance with a single release. Mouse moves and
 * drags keep owner current by asking findContainer which container lies under the pointer, using
 * the ghost rectangle figure. A release then takes the subclass's command and presentation, places
 * the presentation at the pointer and dispatches it either at diagram level or inside that owner.
 * Subclasses supply the presentation, the command and the command name through three abstract
 * hooks.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInstanceCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.CommandEvent;
import unnamed.RectFigure;

/*** 
 * オブジェクトモードの抽象クラスです。
 */ 
public abstract class CreateInstanceMode extends DiagramMode {
    
    /**
     * オーナー
     */
    protected IRectPresentation owner = null;
    
    /**
     * ガイド矩形
     */
    protected RectFigure ghostRect = new RectFigure(0, 0, 0, 0);
    
    /** 
     * コンストラクタ
     */
    public CreateInstanceMode() { 
        ghostRect.setLineStyle(3);
        ghostRect.setLineStyle(2);
        ghostRect.setFillStyle(0); 
    } 
    
    /**
     * マウスのクリックイベントを処理します。
     * @param e MouseEventオブジェクト
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        e.consume();
    }
    
    /**
     * マウスのリリースイベントを処理します。
     * @param e MouseEventオブジェクト
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventFilter.isAccepted(e)) {
            return;
        }
        // Editing in progress is stopped and the selection is cleared before the new element is
        // built.
        stopEditing(e, false);
        editStateManager.clearSelection();
        CreateInstanceCommand command
            = createCommand();
        ILabelPresentation presentation = createPresentation();
     	double mouseX = coordinateConverter.toModelX(e.getX());                                      
     	double mouseY = coordinateConverter.toModelY(e.getY());                         
        // placePresentation sets the location and a first depth; both branches below then
        // overwrite that depth.
        placePresentation(presentation, new Pnt2d(mouseX, mouseY));
        UDiagram dia = diagramContext.getDiagram();
        // With no owner under the pointer, the element goes onto the diagram with a null container
        // and a depth one below the diagram minimum; for example, a minimum of 3 gives 2.
        if (owner == null) {
            presentation.setDepth(PresentationUtil.getMinDepth(dia) - 1);
			command.setContainer((IJomtPresentation)null);
			command.setPresentation(presentation);
			command.setDiagram(diagramContext.getDiagram());
			command.setReplaceExisting(e.isShiftDown());
            CommandEvent ce = new CommandEvent(
                e.getSource(),
                e.getID(),
                getCommandName(),
                command,
                e.getModifiers());
            executeCommand(ce);
            e.consume();
        } else {
            // Inside an owner, the depth comes from the owner instead: an owner at depth 10 gives
            // 9, and the owner becomes the command's container.
            presentation.setDepth(owner.getDepth() - 1);
			command.setContainer(owner);
            command.setPresentation(presentation);
            command.setDiagram(diagramContext.getDiagram());
            command.setReplaceExisting(e.isShiftDown());
            CommandEvent ce = new CommandEvent(
                e.getSource(),
                e.getID(),
                getCommandName(),
                command,
                e.getModifiers());
            executeCommand(ce);
            e.consume();
        }
        drawingLayer.repaint();

        // After a Shift-release, owner is cleared and the ghost rectangle is reset to zero size
        // and added to the drawing layer again.
        if (e.isShiftDown()) {
            owner = null;
            ghostRect.setBounds(0, 0, 0, 0);
            drawingLayer.addFigure(ghostRect);
        }
    }

	/**
	 * Subclasses may override this; the base version sets the location to the given point and a
	 * depth one below the diagram minimum.
	 */
	protected void placePresentation(ILabelPresentation presentation, Pnt2d point) {
		presentation.setLocation(point);
		presentation.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);
	}

	protected abstract ILabelPresentation createPresentation();

	protected abstract String getCommandName();

    protected abstract CreateInstanceCommand createCommand();

    /**
     * マウスのプレスイベントを処理します。
     * @param e MouseEventオブジェクト
     */
    @Override
    public void mousePressed(MouseEvent e) {
        // Ignored presses return without being consumed; all other presses are consumed.
        if (MouseEventFilter.isIgnored(e)) {
            return;
        }
        e.consume();
    }
    
    /**
     * マウスエンターイベントを処理します。
     * @param e MouseEventオブジェクト
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        // The ghost rectangle is added here and removed in mouseExited, so it sits on the drawing
        // layer only while the pointer is over the canvas.
        drawingLayer.addFigure(ghostRect);
        e.consume();
    }
    
    /**
     * マウスイグジットイベントを処理します。
     * @param e MouseEventオブジェクト
     */
    @Override
    public void mouseExited(MouseEvent e) {
        drawingLayer.removeFigure(ghostRect);
        e.consume();
    }
    
    /**
     * マウスのドラッグイベントを処理します。
     * @param e MouseEventオブジェクト
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        if (MouseEventFilter.isIgnored(e)) {
            return;
        }
        // A drag is handled the same as a move, so owner is still tracked while the button is
        // held.
        mouseMoved(e);
    }
    
    /**
     * マウスのムーブイベント処理をします。
     * @param e MouseEventオブジェクト
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        double mouseX = coordinateConverter.toModelX(e.getX());
        double mouseY = coordinateConverter.toModelY(e.getY());
        Pnt2d mousePoint = new Pnt2d(mouseX, mouseY);
        // findContainer receives the previous owner, the ghost rectangle and the pointer in model
        // space, and its result replaces owner for the next release.
        owner = findContainer(owner, ghostRect, mousePoint);
        e.consume();
    }
    
    /**
     * キータイプイベントを処理します。
     * @param e KeyEventオブジェクト
     */
    @Override
    public void keyTyped(KeyEvent e) {
    }
    
    /**
     * キープレスイベントを処理します。
     * @param e KeyEventオブジェクト
     */
    @Override
    public void keyPressed(KeyEvent e) {
    }
    
    /**
     * キーリリースイベントを処理します。
     * @param e KeyEventオブジェクト
     */
    @Override
    public void keyReleased(KeyEvent e) {
    }
}
