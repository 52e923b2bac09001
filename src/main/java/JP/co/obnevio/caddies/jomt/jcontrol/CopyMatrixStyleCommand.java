/*
 * Supplies matrix versions of CopyStyleCommand's three hooks, so the inherited execute copies the
 * styles of one matrix cell to the style clipboard. Any active view that is not a MatrixView
 * returns null and stops the copy.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.HashMap;
import java.util.Map;

import unnamed.ColorValue;

public class CopyMatrixStyleCommand extends CopyStyleCommand {

    @Override
    protected ActiveView getActiveView() {
        ActiveView activeView = AppContext.application.getActiveView();
        if (!(activeView instanceof MatrixView)) {
            return null;
        }
        return activeView;
    }

    @Override
    protected UDiagram getDiagram(ActiveView activeView){
        return ((MatrixView) activeView).getMatrixDiagram();
    }

    @Override
    protected Map getStyles(ActiveView activeView){
        MatrixView matrixView = (MatrixView)activeView;
        // Only the first selected row and column are used; with an empty selection
        // nothing is copied.
        if (matrixView.getSelectedRows().length == 0 || matrixView.getSelectedColumns().length == 0) {
            return null;
        }
        int row = matrixView.getSelectedRows()[0];
        int col = matrixView.getSelectedColumns()[0];
        UMatrixDiagram diagram = matrixView.getMatrixDiagram();

        // Styles come from the show-value cell at that row and column; when there is no such cell
        // the map starts empty.
        IUPresentation showValueCell = diagram.getShowValueCell(row, col);
        Map map = showValueCell != null ? showValueCell.getAllStylesWithAuto() : new HashMap();
        // An automatic cell without its own fill color gets the diagram's automatic-cell color.
        // Example: an empty automatic cell yields a map holding only fill.color; if the diagram
        // has no such color, null is returned and nothing is copied.
        if (!map.containsKey("fill.color") && MatrixUtilities.isAutoCell(diagram, row, col)) {
            ColorValue colorValue = ContainmentUtil.getDiagramColor(diagram, "matrix.automatic_cell.color");
            if (colorValue == null) {
                return null;
            }
            map.put("fill.color", colorValue.toString());
        }
        return map;
    }
}
