/*
 * Places an external-entity figure, held as an object-flow-state presentation, where the left
 * mouse button is released. On release it ends editing on any pointed element, clears line
 * feedback, builds the presentation at the pointer's model coordinates and runs a create command
 * through executeCommand. Clicks are only consumed. Holding Shift turns on the command's view
 * refresh and resets the inherited swimlane, partition and bounds state for the next placement.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateExternalEntityCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;

import unnamed.CommandEvent;

import java.awt.event.MouseEvent;

/**
 * 外部エンティティ図形生成モード。<br>
 *
 */
public class CreateExternalEntityMode extends CreateStateVertexMode {
    /**
     * コンストラクタです。
     */
    public CreateExternalEntityMode() {
    }

    /**
     * マウスがクリックされたときの処理を実行します。<br>
     *
     * @param e マウスイベントの情報
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        // Creation happens on release, so the click is swallowed to keep other listeners from
        // acting on it.
        e.consume();
    }

    /**
     * マウスボタンが離されたときの処理を実行します。<br>
     *
     * @param e マウスイベントの情報
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventFilter.isLeftButton(e)) {
            return;
        }
        
        PresentationElement view = diagramContext.getPointedElement();
        if (view != null) {
            finishEditing(e, view);
            view.setFocused(false);
            editStateManager.repaint();
        }

        // マウス位置を起点とした直線のフィードバックをクリア
        editStateManager.clearFeedback();

        CreateExternalEntityCommand command = new CreateExternalEntityCommand();
        IObjectFlowStatePresentation presentation = new ObjectFlowStatePresentation();
        double x = coordinateConverter.toModelX(e.getX());
        double y = coordinateConverter.toModelY(e.getY());
        presentation.setLocation(new Pnt2d(x, y));
        // The depth is one less than the smallest depth in the diagram, so no existing element has
        // it; a minimum of 3 gives 2.
        int depth = PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1;
        presentation.setDepth(depth);
        command.setPresentation(presentation);
        command.setDiagram(diagramContext.getDiagram());
        command.setRefreshView(e.isShiftDown());
        executeCommand(new CommandEvent(e.getSource(),
                e.getID(),
                "ExternalEntity",
                command,
                e.getModifiers()));

        drawingLayer.repaint();
        // With Shift held, the target swimlane and partition are dropped and both highlight
        // rectangles shrink to zero, each followed by a repaint so the old feedback vanishes.
        if (e.isShiftDown() == true) {
            swimlanePresentation = null;
            partitionPresentation = null;
            stateBounds.setBounds(0, 0, 0, 0);
            drawingLayer.repaint();
            partitionBounds.setBounds(0, 0, 0, 0);
            drawingLayer.repaint();
        }
        e.consume();
    }
}
