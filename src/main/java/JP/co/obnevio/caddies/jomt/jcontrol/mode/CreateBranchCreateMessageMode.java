/*
 * Draws a create message that branches from an existing message in a sequence diagram. mouseMoved
 * lazily builds a rubber-band connector and follows the pointer once isBranchReady holds.
 * mouseReleased keeps drawing until an end target exists, checks the pair with getCommonClients
 * and calls mousePressed2. mousePressed2 validates the endpoint types, builds the message and runs
 * a CreateBranchCreateMessageCommand tied to sourceMessage. isTargetValid judges targets by a
 * fixed rubber-band point, not the mouse position.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateBranchCreateMessageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;
import unnamed.ConnectorFeedback;

/**
 * 分岐に対してCreateMessageを作成するモードクラスです。
 * 
 */
public class CreateBranchCreateMessageMode
    extends CreateBranchMessageMode {

    /**
     * This builds the create message for a branch. mouseReleased calls it only after both targets
     * pass getCommonClients.
     */
    @Override
    public void mousePressed2(MouseEvent e) {

        IJomtPresentation startRect = endpoints[0];
        IJomtPresentation endRect = endpoints[1];

        // メッセージを作成
        IMessagePresentation message = new MessagePresentation();
        message.setStereotypeVisibility(
            AppContext.ConfigSettings.getBoolean("uml.message.stereotype_visibility"));
        message.setConstraintVisibility(
            AppContext.ConfigSettings.getBoolean("uml.message.constraint_visibility"));

        Pnt2d startPoint;

        // The message gets only the inner rubber-band points, while the command below receives the
        // full list through toList.
        message.setPoints(innerPoints(rubberBand.getPoints()));

        // ターゲットがclassifireroleでない場合警告を出し中断する。
        if (!(endpoints[0] instanceof IClassifierRolePresentation)
            && !(endpoints[0] instanceof IActivationPresentation)
            || !(endpoints[1] instanceof IClassifierRolePresentation)
                && !(endpoints[1] instanceof IActivationPresentation)) {
            // Reached when either endpoint is neither a classifier role nor an activation, since
            // && binds tighter than ||. For example, a role paired with an activation passes,
            // while a role paired with any other type stops here.
            MessageDialogs.showMessage("uml", "invalid_create_message.message");
            reset();
            return;
        }

        // A role source reuses the branch source message's source end point; a role target is
        // fixed at (0.0, 0.5).
        if (startRect instanceof IClassifierRolePresentation) {
            startPoint = sourceMessage.getSourceEndPnt();
            message.setSourceEnd(startPoint.x, startPoint.y);
        }

        if (endRect instanceof IClassifierRolePresentation) {
            message.setTargetEnd(0.0, 0.5);
        }

        // 編集状態をクリアする
        editStateManager.clearFeedback();

        message.setDepth(
            PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);

        CreateBranchCreateMessageCommand cmd =
            new CreateBranchCreateMessageCommand();
        cmd.setMessagePresentation(message);
        cmd.setTargetPresentation(endRect);
        cmd.setSourcePresentation(startRect);
        cmd.setDiagram(diagramContext.getDiagram());
        cmd.setSourceMessage(sourceMessage);
        cmd.setPoints(toList(rubberBand.getPoints()));

        cmd.setLost(e.isShiftDown());

        // With Shift held, the message is flagged lost and the drawing layer is reset to show only
        // the rubber band while the command runs.
        if (e.isShiftDown()) {
            drawingLayer.clear();
            drawingLayer.addFigure(rubberBand);
        }

        executeCommand(
            new CommandEvent(
                e.getSource(),
                e.getID(),
                "CreateBranchCreateMessage",
                cmd,
                e.getModifiers()));
    }

    /**
     * マウス移動に合わせてフィードバックを更新します。
     * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        
        // Nothing happens until the diagram is a sequence diagram with a source message; the
        // rubber band is created once with its line style and head, then reused on later moves.
        if (isBranchReady()) {
            if (rubberBand == null) {
                rubberBand = new ConnectorFeedback();
                rubberBand.setLineStyle(4);
                rubberBand.setArrowHead(1, 1);
            }
            
            rubberBand.setPoints(computePoints(e));
            updateTargets(e);
        } else {
            return;
        }
        
        editStateManager.clearFeedback();
        editStateManager.clearFeedback();

        autoScroll(e, true, true, false, false);
        e.consume();
    }

    /**
     * 対象の図がシーケンス図で、分岐元のメッセージがある場合trueを返します。
     * @return 処理可能な場合true
     */
    private boolean isBranchReady() {
        if (diagramContext.getDiagram() instanceof USequenceDiagram) {
            // SequenceDiagramかチェック
            if (sourceMessage != null) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * ボタンを離したときの処理を実装します。
     * {@inheritDoc}
     * @see java.awt.event.MouseListener#mouseReleased(
     * java.awt.event.MouseEvent)
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventFilter.isAccepted(e)) {
            return;
        }
        if (isBranchReady()) {
            // With no end target yet the release does not finish: the rubber band is put back on
            // the drawing layer and updated through mouseMoved, so drawing continues.
            if (endpoints[1] == null) {
                drawingLayer.clear();
                drawingLayer.addFigure(rubberBand);
                mouseMoved(e);
                return;
            }
            
            stopEditing(e, true);

            String message = getCommonClients(
                endpoints[0], 
                endpoints[1]);
            // An invalid pair shows the returned key as a message and returns; reset is called
            // only after mousePressed2 has run.
            if (!message.equals("VALID")) {
                MessageDialogs.showMessage(
                    "uml", 
                    message);
                return;
            }
            mousePressed2(e);

            reset();
            this.editStateManager.repaint();
            e.consume();
        }
    }

    /**
     * ターゲットとして有効化を判断します。
     * @param target ターゲット
     * @param event イベント
     * @return 判断可能な場合true
     */
    @Override
    protected boolean isTargetValid(
        IJomtPresentation target,
        MouseEvent event) {
        
        Pnt2d[] p = rubberBand.getPoints();
        
        // Index 2 is used for up to three points and index 4 beyond that; with three points that
        // is the last point, and with five points it is also the last.
        int point_index = 2;
        if (rubberBand.getPoints().length > 3) {
            point_index = 4;
        }
        
        // Only a classifier role whose bounds contain that point is a valid target.
        if (target instanceof IClassifierRolePresentation
                && target.getBoundsRect().contains(p[point_index])) {
            return true;
        }
        
        return false;
    }
}
