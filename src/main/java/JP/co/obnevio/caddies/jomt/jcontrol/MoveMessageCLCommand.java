/*
 * Moves a simultaneous-message label along its link. The requested point is snapped to the nearest
 * point on the link's polyline, that position is stored as a ratio of the link's length, and the
 * offset from the default point is stored as the local movement. All of this happens in one
 * transaction, after which the link presentation is marked modified and updated. The setters must
 * be called first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import unnamed.AbstractCommand;

/**
 * A command class that moves Simultaneous message.
 * 
 */
public class MoveMessageCLCommand extends AbstractCommand {

    /**
     * プレゼンテーションを保持します。
     */
    private IMessageCLPresentation presentation;

    /**
     * 移動係数を格納します。
     */
    private Vec2d movement;

    /**
     * 移動先座標を格納します。
     */
    private Pnt2d point;

    /**
     * 指定されたプレゼンテーションを設定します。
     * 
     * @param presentation
     *            プレゼンテーション
     */
    public void setPresentation(IMessageCLPresentation presentation) {
        this.presentation = presentation;
    }

    /**
     * 指定された移動係数を設定します。
     * 
     * @param offset
     *            移動係数
     */
    public void setMovement(Vec2d offset) {
        this.movement = offset;
    }

    /**
     * 指定された位置座標を設定します。
     * 
     * @param point
     *            位置座標
     */
    public void setPoint(Pnt2d point) {
        this.point = point;
    }

    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {

        try {
            EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
            if (doc == null) {
                return;
            }
            if (presentation == null) {
                return;
            }
            if (movement == null) {
                return;
            }

            try {

                // This command always opens its own transaction; there is no flag to turn it off.
                doc.beginTransaction();

                snapToLink(presentation, point);

                // The offset is computed from the requested point, not the snapped one.
                setLocalOffset(presentation, point);

                // The link is marked and updated so that it reflects the moved message.
                EntityStore.markModified(presentation.getLinkPresentation());
                presentation.getLinkPresentation().update(null, null);

                doc.endTransaction();

            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
                return;
            } catch (Exception e) {
                doc.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * Snaps the message to the simultaneous link
     * 
     * @param presentation
     *            the presentation of simultaneous message
     * @param point
     *            the point to snap from
     */
    private void snapToLink(IMessageCLPresentation presentation, Pnt2d point) {
        Pnt2d[] pnts = presentation.getLinkPresentation().getOuterPoints();
        Pnt2d nearestPnt = new Pnt2d();
        // The call fills in nearestPnt; computeRatio treats the returned index as the start vertex
        // of the segment that holds nearestPnt.
        int index = JomtUtilities.getNearestPointOnLine(pnts, point, nearestPnt);
        double ratio = computeRatio(nearestPnt, pnts, index);
        EntityStore.markModified(presentation);
        presentation.setPointRatio(ratio);
        presentation.setLocation(nearestPnt);
    }

    /**
     * movement offsetを再度計算し、直す。
     * 
     * @param presentation
     *            Simultaneous messageのプレゼンテーション
     * @param point
     *            寄せ先
     */
    private void setLocalOffset(IMessageCLPresentation presentation, Pnt2d point) {
        Pnt2d defPoint = presentation.getDefaultPoint();
        // Example: a default point (20, 30) and a requested point (25, 28) give a movement of (5,
        // -2).
        Vec2d newMovement = new Vec2d((point.x - defPoint.x), (point.y - defPoint.y));
        EntityStore.markModified(presentation);
        presentation.setLocalMovement(newMovement);
    }

    /**
     * 比率を設定します。
     * 
     * @param point
     *            指定されたポイント
     * @param tentative
     *            仮設置ポイント
     * @param index
     *            位置指標
     * @return 比率位置
     */
    private double computeRatio(Pnt2d point, Pnt2d[] tentative, int index) {

        // Returns 0 when no points are given.
        double dist = 0.0d;
        if (tentative != null) {

            double length = 0.0;
            double tmp = 0.0;

            // The ratio is the path length up to the point divided by the total polyline length.
            // Example: points (0,0), (10,0), (10,10) with the point at (10,5) and index 1 give (10
            // + 5) / 20 = 0.75.
            for (int i = 0; i < tentative.length - 1; i++) {
                length += tentative[i].distance(tentative[i + 1]);
            }

            for (int i = 0; i < index; i++) {
                tmp += tentative[i].distance(tentative[i + 1]);
            }
            tmp += tentative[index].distance(point);

            dist = tmp / length;
        }
        return dist;
    }
}
