/*
 * Places a new image presentation at the point where the mouse button is released. A release first
 * ends any in-place editing and clears the selection, then builds and dispatches a CreateImage
 * command and repaints. The other mouse handlers only consume events that get past the filter, so
 * nothing else on the canvas acts on them while this mode is active.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateImageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * イメージモードです。
 */
public class CreateImageMode extends DiagramMode {

	/**
	 * マウスのリリースイベントを処理します。
	 * @param ev MouseEventオブジェクト
	 */
	@Override
	public void mouseReleased(MouseEvent ev) {
		if (!MouseEventFilter.isAccepted(ev)) {
			return;
		}
		PresentationElement active
			= diagramContext.getEditingElement();
		// An element still being edited is finished and taken out of editing before the selection
		// is cleared and the image is built.
		if (active != null) {
			finishEditing(ev, active);
			active.setEditing(false);
			editStateManager.stopEditing();
		}
		editStateManager.clearSelection();
		createImage(ev);
		ev.consume();
		drawingLayer.repaint();
	}
    
    /**
     * イメージを登録します。
     * @param ev mouseEvent
     */
    private void createImage(MouseEvent ev) {
        CreateImageCommand command
            = new CreateImageCommand();
        ImagePresentation image = new ImagePresentation();
        // The event's component coordinates go through the converter, so the stored location is in
        // model coordinates rather than pixels.
        double mouseX = coordinateConverter.toModelX(ev.getX());
        double mouseY = coordinateConverter.toModelY(ev.getY());
        image.setLocation(new Pnt2d(mouseX, mouseY));
        // The depth is one below the smallest depth already on the diagram; for example, if the
        // lowest existing depth is 5, the image gets 4.
        image.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);
        command.setPresentation(image);
        command.setDiagram(diagramContext.getDiagram());
        // Holding Shift at release sets the command's replace-existing flag.
        command.setReplaceExisting(ev.isShiftDown());
        CommandEvent ce = new CommandEvent(ev.getSource(),
                    ev.getID(),
                    "CreateImage",
                    command,
                    ev.getModifiers());
        executeCommand(ce);
    }
    
    /**
     * マウスのプレスイベントを処理します。
     * @param ev MouseEventオブジェクト
     */
    @Override
    public void mousePressed(MouseEvent ev) {
        // Filtered-out presses return unconsumed, so other listeners still receive them.
        if (MouseEventFilter.isIgnored(ev)) {
            return;
        }
        ev.consume();
    }
    
    /**
     * マウスエンターイベントを処理します。
     * @param ev MouseEventオブジェクト
     */
    @Override
    public void mouseEntered(MouseEvent ev) {
        ev.consume();
    }
    
    /**
     * マウスイグジットイベントを処理します。
     * @param ev MouseEventオブジェクト
     */
    @Override
    public void mouseExited(MouseEvent ev) {
        ev.consume();
    }
    
	/**
	 * マウスのドラッグイベントを処理します。
	 * @param ev MouseEventオブジェクト
	 */
    @Override
    public void mouseDragged(MouseEvent ev) {
        if (MouseEventFilter.isIgnored(ev)) {
            return;
        }
        ev.consume();
    }
    
    /**
     * マウスのムーブイベント処理をします。
     * @param ev MouseEventオブジェクト
     */
    @Override
    public void mouseMoved(MouseEvent ev) {
        ev.consume();
    }

}
