/*
 * Creates an object flow state where the left mouse button is released. Any pending in-place edit
 * on the pointed element is finished first. The cursor is then converted to model coordinates, and
 * on activity diagrams PartitionUtil must accept that position. A presentation is built at that
 * point and a "CreateObjectFlowState" command is executed. Holding Shift keeps the mode ready for
 * another placement by clearing the swimlane and partition targets and re-adding zero-size bounds
 * figures.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateObjectFlowStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

public class CreateObjectFlowStateMode extends CreateStateVertexMode {

    /**
     * <p>マウスがクリックされた時の処理を行います。
     * @param e MouseEvent
     */
    public void mouseClicked(MouseEvent e) {
        // Clicks are consumed and do nothing, so creation happens only in mouseReleased.
        e.consume();
    }

    /**
     * マウスボタンを離したときの処理を行う。
     * オブジェクトフローステートを作成するコマンドを発行する。
     * @param e MouseEvent
     */
    public void mouseReleased(MouseEvent e) {
        // 左ボタン以外が押された場合
        if (!MouseEventFilter.isLeftButton(e)) {
            return;
        }
        // If an editing dummy is pointed to, its edit is finished, then it is hidden and cleared
        // from the canvas before the new element is created.
        PresentationElement dummy = diagramContext.getPointedElement();
        // ダミーステートが生成された場合
        if (dummy
                != null) {
            // ステートを生成する
            finishEditing(
                    e,
                    dummy);
            // ダミーステートを削除する
            dummy
            .setVisible(
                    false);
            canvas.clearDummy();
        }
        canvas.endFeedback();
        CreateObjectFlowStateCommand command =
            new CreateObjectFlowStateCommand();
        IObjectFlowStatePresentation presentation =
            new ObjectFlowStatePresentation();
        // View pixel coordinates are converted to model coordinates, so the location does not
        // depend on the current zoom or scroll.
        double x = coordinateConverter.toModelX(e.getX());
        double y = coordinateConverter.toModelY(e.getY());
        Pnt2d position = new Pnt2d(x, y);
        UDiagram diagram = diagramContext.getDiagram();
        // The partition check applies only to activity diagrams; on any other diagram every
        // position is accepted. When the check fails, the method returns and nothing is created.
        if(diagram instanceof UActivityDiagram){
        	 if(!PartitionUtil.isValidLocation(position, (UActivityDiagram)diagram)){
 	        	return;
 	        }
        }
        presentation.setLocation(position);
        // The depth is one less than the smallest depth already on the diagram; for example, a
        // minimum of 3 gives 2.
        presentation.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);
        command.setPresentation(presentation);
        command.setDiagram(diagramContext.getDiagram());
        // The Shift state is handed to the command as its refresh-view flag.
        command.setRefreshView(e.isShiftDown());
        executeCommand(
                new CommandEvent(
                        e.getSource(),
                        e.getID(),
                        "CreateObjectFlowState",
                        command,
                        e.getModifiers()));
        drawingLayer.repaint();
        // With Shift held, the bounds figures are reset to zero size and added back to the drawing
        // layer, so the next placement starts without targets.
        if (e.isShiftDown()) {
            swimlanePresentation = null;
            partitionPresentation = null;
            stateBounds.setBounds(0.0, 0.0, 0.0, 0.0);
            drawingLayer.addFigure(
                    stateBounds);
            partitionBounds.setBounds(0.0, 0.0, 0.0, 0.0);
            drawingLayer.addFigure(
                    partitionBounds);
        }
        e.consume();
    }

}
