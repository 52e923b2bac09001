/*
 * Converts item descriptions into presentation filter objects for diagram commands, one filter per
 * item and in the same order.
 */
package JP.co.obnevio.caddies.jomt.api;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.RelatedElementFilter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import unnamed.AwtColorValue;

/**
 * 図を編集するクラス.
 */
public class UmlDiagramEditor {
    /*
     * アイテムDTOをプレゼンテーションのリスト情報に変換する
     */
    protected static List convertToPresentations(List items) {
        List presentations = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            // Each element must be a DiagramItemInfo, or the cast throws ClassCastException.
            DiagramItemInfo info = (DiagramItemInfo) items.get(i);
            UModelElement element = info.getModel();
            Point location = info.getLocation();
            // The ratio is always built, while color and location stay null when the item gives
            // none.
            Pnt2d ratio = new Pnt2d(info.getRatioX(), info.getRatioY());
            AwtColorValue color = null;
            if (info.getColor() != null) {
                color = new AwtColorValue(info.getColor());
            }
            Pnt2d loc = null;
            if (location != null) {
                // For example, a location of (30, 40) becomes the point (30.0, 40.0).
                loc = new Pnt2d(location.x, location.y);
            }
            RelatedElementFilter filter = new RelatedElementFilter(
                    element, loc, ratio, color);
            // The attribute and operation partition flags are copied over as they are.
            filter.setAttributePartitionVisible(info.isAttributePartitionVisible());
            filter.setOperationPartitionVisible(info.isOperationPartitionVisible());
            presentations.add(filter);
        }
        return presentations;
    }
}
