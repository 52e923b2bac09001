/*
 * Mode that draws a destroy message between two sequence-diagram elements and creates it through a
 * CreateDestroyMessageCommand. While the user drags, buildPathPoints keeps the line horizontal at
 * the origin's height, and canShowFeedback decides whether the preview is drawn. On release,
 * createRelation validates the pair with getCommonClients and only builds and runs the command if
 * that returns "VALID". Validation reads the first entry of points, so the drag path must already
 * hold at least one point when createRelation runs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDestroyMessageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import unnamed.CommandEvent;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * DestroyMessageを作成するモードです。 <br>
 */
public class CreateDestroyMessageMode extends CreateMessageMode {
    /**
     * DestroyMessageを作成するコマンドを発行します。
     */
    @Override
    public void createRelation(MouseEvent mouseEvent) {
        // The visibility flags are copied from the configuration at creation time, so later
        // changes to those settings do not affect this message.
        IMessagePresentation mp = new MessagePresentation();
        mp.setStereotypeVisibility(AppContext.ConfigSettings.getBoolean(
                "uml.message.stereotype_visibility"));
        mp.setConstraintVisibility(AppContext.ConfigSettings.getBoolean(
                "uml.message.constraint_visibility"));
        // An invalid pair shows the error for the returned key and calls resetState, so no
        // presentation or command is left half-built.
        String result = getCommonClients(endpoints[0], endpoints[1]);
        if (!result.equals("VALID")) {
            MessageDialogs.showError("uml", result);
            resetState();
            return;
        }
        IJomtPresentation source = endpoints[0];
        IJomtPresentation target = endpoints[1];
        setIntermediatePoints(mp);
        // In centre-point mode both ends attach at the relative middle (0.5, 0.5). Otherwise only
        // classifier-role ends are pinned to (0, 0), and activation ends keep the values
        // setIntermediatePoints gave them.
        if (diagramContext.getEditor().getSettings().isSetCenterPntMode()) {
            mp.setSourceEnd(0.5, 0.5);
            mp.setTargetEnd(0.5, 0.5);
        } else {
            if (source instanceof IClassifierRolePresentation) {
                mp.setSourceEnd(0, 0);
            }
            if (target instanceof IClassifierRolePresentation) {
                mp.setTargetEnd(0, 0);
            }
        }
        editStateManager.repaint();
        // The depth is one less than PresentationUtil.getMinDepth reports for the diagram, so it
        // is below that minimum.
        mp.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);
        CreateDestroyMessageCommand cmd = new CreateDestroyMessageCommand();
        cmd.setCombinedFragment(findCombinedFragment());
        cmd.setMessagePresentation(mp);
        cmd.setTargetPresentation(target);
        cmd.setSourcePresentation(source);
        cmd.setDiagram(diagramContext.getDiagram());
        cmd.setPoints(getPoints());
        // Holding Shift on release marks the message as lost.
        cmd.setLost(mouseEvent.isShiftDown());
        executeCommand(new CommandEvent(mouseEvent.getSource(), mouseEvent.getID(),
                "CreateDestroyMessage", cmd, mouseEvent.getModifiers()));
    }

    /**
     * マウスアップ座標にあるUIModelElementに対し、
     * Message接続が始まる端点のUIModelElementとのDestroyMessage接続が可能かどうかをチェックします。
     * <ol>
     * <li>マウスアップ座標にあるUIModelElementがnullではなく、Frame・InteractionUseでもない
     * <li>既にマウスアップ座標にあるClassifierRoleにTerminationが存在しない
     * <li>マウスアップ座標が最も下にあるActivationより下にある
     * <li>入れ子になるメッセージや自分自身へのメッセージではない
     * </ol>
     * @return 可能な場合"VALID"、そうでなければエラーメッセージのキー
     */
    @Override
    protected String getCommonClients(
            IUPresentation source, IUPresentation destroy) {
        String result = "VALID";
        // The superclass result is overruled when the destroy end is missing, a frame or an
        // interaction use, because none of these can be destroyed.
        String msg = super.getCommonClients(source, destroy);
        if ((destroy == null) || (destroy instanceof IFramePresentation)
                || (destroy instanceof IInteractionUsePresentation)) {
            msg = "invalid_message.message";
        }
        if (!result.equals(msg)) {
            return msg;
        }
        boolean isTerminationExists = false;
        if (destroy instanceof IClassifierRolePresentation) {
            isTerminationExists = ((IClassifierRolePresentation) destroy)
                    .hasTermination();
        } else if (destroy instanceof IActivationPresentation) {
            // For an activation, the termination is looked up on its father, which is cast to a
            // classifier role.
            isTerminationExists = ((IClassifierRolePresentation)
                    ((IActivationPresentation)
                            destroy).getFather()).hasTermination();
        }
        if (isTerminationExists) {
            return "termination_exists.message";
        }
        // Y of the first drag point, which buildPathPoints keeps at the same height along the
        // whole line.
        double y = ((Pnt2d) points.get(0)).y;
        if (getElementModel(destroy) instanceof UClassifierRole) {
            UClassifierRole r = (UClassifierRole) getElementModel(destroy);
            IClassifierRolePresentation jcrp =
                    (IClassifierRolePresentation) r.getPresentations().get(0);
            IActivationPresentation ap =
                    jcrp.getLowestMinYActivation();
            if (ap != null) {
                // The message must not start above the top of the role's lowest activation. For
                // example, with a getMinY of 200 and y = 150, the key
                // "destroy_message_lowest.message" is set.
                if (ap.getMinY() > y) {
                    result = "destroy_message_lowest.message";
                }
            }
        }

        // チェインしている時
        if (source instanceof IActivationPresentation) {
            IActivationPresentation sap = (IActivationPresentation) source;
            if (destroy instanceof IActivationPresentation) {
                IActivationPresentation dap =
                        (IActivationPresentation) destroy;
                List<IActivationPresentation> set =
                        sap.getChainSourceAps();
                if (set.contains(dap)) {
                    result = "destroy_message_cannot_be_nested.message";
                }
            } else if (destroy instanceof IClassifierRolePresentation) {
                List<IActivationPresentation> list =
                        new ArrayList<IActivationPresentation>();
                List<IClassifierRolePresentation> crpset =
                        sap.getChainCRpsOfRelatedActivator(list);
                if (crpset.contains(destroy)) {
                    result = "destroy_message_cannot_be_nested.message";
                }
            }
        }
        //自分自身に対するメッセージは作成禁止にする。
        if (source != null) {
            // Source and target are compared by their model elements, so two presentations of the
            // same role also count as a self message.
            if (getElementModel(source) == getElementModel(destroy)) {
                result = "destroy_message_cannot_be_self.message";
            }
        }

        return result;
    }

    /**
     * ヒット種別を返します。
     */
    @Override
    public int getHitKind() {
        return 4;
    }

    /**
     * 屈曲点の追加をできるかどうかを返す。
     * @return 常にfalse
     */
    @Override
    protected boolean allowsBendPoints() {
        return false;
    }

    /**
     * start, endの２点からなる直線の座標を算出します。
     * @param me マウスイベント
     * @return 直線の始点・終点
     */
    @Override
    protected Pnt2d[] buildPathPoints(final MouseEvent me) {
        // The raw mouse position is kept in mousePoint before eventPoint is changed below.
        double eventX = coordinateConverter.toModelX(me.getX());
        double eventY = coordinateConverter.toModelY(me.getY());
        Pnt2d eventPoint = new Pnt2d(eventX, eventY);
        mousePoint = new Pnt2d(eventPoint);

        // Frames and interaction uses have no point of their own on the line, so the path starts
        // at originPoint for them and when no source is set.
        Pnt2d start = originPoint;
        if (endpoints[0] != null && !(endpoints[0] instanceof IInteractionUsePresentation) && !(endpoints[0] instanceof IFramePresentation)) {
            start = computePointFor(endpoints[0], me);
        }
        // The end takes the origin's y and only the x of the target point, which keeps the line
        // horizontal.
        eventPoint.y = originPoint.y;
        eventPoint.x = computePointFor(endpoints[1], me).x;

        return new Pnt2d[]{start, eventPoint};
    }

    /**
     * フィードバックを表示可能かどうかを返す。
     * @return 表示可能な場合 true
     */
    @Override
    protected boolean canShowFeedback() {
        // Feedback is hidden only when the pointed target exists but is not a classifier role,
        // activation, frame or interaction use.
        if (endpoints[1] == null
                || endpoints[1] instanceof IClassifierRolePresentation
                || endpoints[1] instanceof IActivationPresentation
                || endpoints[1] instanceof IFramePresentation
                || endpoints[1] instanceof IInteractionUsePresentation) {
            return true;
        }
        return false;
    }

    /**
     * 「UIModelElementがMessage接続の始点選択対象かどうか」を返します。
     * @param target チェックを行うUIModelElement
     * @return 始点にできるならばtrue、そうでなければfalseを返します。
     */
    @Override
    public boolean canStartFrom(final IJomtPresentation target) {
        if ((target instanceof IClassifierRolePresentation)
                || (target instanceof IFramePresentation)
                || (target instanceof IInteractionUsePresentation)) {
            return true;
        } else if (target instanceof IActivationPresentation
                && ((IActivationPresentation) target)
                .isNormalActivationPresentation()) {
            return true;
        }
        return false;
    }
}
