/*
 * Finds, for each selected association, the association end on the mouse pointer's side, and
 * collects that end's role label as a target for the inherited font color command. The pointer
 * position from getPoint() is converted into model coordinates through the diagram view's
 * converter. That point and the line's outer points, or all of its points when there are no outer
 * points, go to JomtUtilities.getAssociationEnd. Each chosen end is paired with its role A or role
 * B label and wrapped through AppContext.ExternalTools.createTarget.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import unnamed.CoordinateConverter;

/**
 * 関連ロールフォントカラー変更コマンドです。
 *
 */
public class SetAssociationRoleFontColorCommand extends SetFontColorCommand {

    /**
     * 選択されたモデルから対象プレゼンテーションを収集します。
     * @return 対象プレゼンテーションのリスト
     */
    @Override
    protected List collectTargets() {
        List list = new ArrayList();

        DiagramView dView = AppContext.application.getCurrentDiagramView();
        Object[] selectedModels = dView.getSelectedModels();
        for (int i = 0; i < selectedModels.length; i++) {
            Object object = selectedModels[i];
            // Selections that are not PresentationHolder, or whose element is not a UAssociation,
            // add nothing, so the returned list can be empty.
            if (!(object instanceof PresentationHolder)) {
                continue;
            }
            UElement element = ((PresentationHolder) object).getElement();
            if (!(element instanceof UAssociation)) {
                continue;
            }
            AssociationPresentation ap =
                (AssociationPresentation) ((PresentationHolder) object).getPresentation();

            // マウスポインターの座標を取得
            Point point = getPoint();
            // The pointer is in screen pixels, so it is converted to model coordinates before it
            // is compared with the presentation's points.
            CoordinateConverter coords = dView.getCoordinateConverter();
            double x = coords.toModelX(point.x);
            double y = coords.toModelY(point.y);
            Pnt2d pnt2d = new Pnt2d(x, y);
            // 関連線の外側の座標配列を取得する
            Pnt2d[] list2D = ap.getOuterPoints();
            if (list2D == null) {
                // 取得できなければ、すべての座標配列を取得する
                list2D = ap.getAllPoints();
            }
            // ユーティリティーメソッドでマウスポインタ側の関連ロールを取得
            UAssociationEnd assoc =
                JomtUtilities.getAssociationEnd((UAssociation) element,
                		pnt2d, list2D);
            ILabelPresentation lp = null;
            // The association's first connection maps to the role A label, and any other end maps
            // to the role B label.
            if (assoc.equals(((UAssociation) element).getConnections().get(0))) {
                lp = ap.getRoleAPresentation();
            } else {
                lp = ap.getRoleBPresentation();
            }
            // Pairing the end with its label lets the target carry both the model element and the
            // presentation whose font is recolored.
            PresentationHolder ph = new PresentationHolder(assoc, lp);
            list.add(AppContext.ExternalTools.createTarget(ph));
        }
        return list;
    }
}
