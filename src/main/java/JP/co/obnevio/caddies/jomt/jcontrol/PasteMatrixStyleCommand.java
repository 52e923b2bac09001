/*
 * Pastes the copied style map onto the selected cells of the active matrix diagram. execute first
 * checks for a matrix view, a style clipboard, an editable diagram and a non-empty row and column
 * selection. It then applies the styles in one store transaction to every cell in the cross
 * product of the selected rows and columns. Missing value cells are created and registered on the
 * diagram on the way. The entityStore field is set at the start of execute and used later when new
 * cells are added.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.ModelSettings;
import JP.co.obnevio.caddies.jomt.jmodel.ValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AbstractCommand;

/**
 * マトリクスベースの図にスタイルを貼り付けるコマンド。<br>
 */
public class PasteMatrixStyleCommand extends AbstractCommand {

    /**
     * This is set at the start of every execute, and getOrCreateValueCells needs it when it
     * creates cells.
     */
    protected EntityStore entityStore;

    /**
     * コンストラクタ
     */
    public PasteMatrixStyleCommand() {
    }

    @Override
	public void execute() {
        entityStore = ProjectHolder.getCurrentProject().doc;
        try {
            // アクティブ図を取得
            ActiveView activeView = getActiveMatrixView();
            if (activeView == null) {
                return;
            }
            // クリップボードからスタイルを取得
            Map styleMap = getClipboardStyles();
            if (styleMap == null) {
                return;
            }
            // 貼付け先を取得
            IUPresentation[] destination = getSelectedPresentations(activeView);
            // A non-null result means the diagram is editable and rows and columns are selected;
            // getCellPresentations reads the selection from the view again.
            if (destination == null) {
                return;
            }
            try {
                entityStore.beginTransaction();
                // スタイルを適用
                applyStyles(getCellPresentations(activeView, destination), styleMap);
                entityStore.endTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                entityStore.abortTransaction();
            } catch (Exception e) {
                entityStore.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }

    }

    /**
     * アクティブでマトリクスベースの図を取得
     * 
     * @return アクティブでマトリクスベースの図
     */
    protected ActiveView getActiveMatrixView() {
        ActiveView activeView = AppContext.application.getActiveView();
        if (!((activeView instanceof MatrixView) && activeView != null)) {
            return null;
        }
        return activeView;
    }

    /**
     * クリップボードのスタイルを取得
     * 
     * @return クリップボードのスタイル
     */
    protected Map getClipboardStyles() {
        ModelSettings settings = JP.co.obnevio.caddies.jomt.jsystem.AppContext.styleClipboard;
        if (settings == null) {
            return null;
        }
        // An empty map is returned as it is, and applyStyles treats it as a request to clear
        // styles.
        Map styleMap = settings.getStyles();
        if (styleMap == null) {
            return null;
        }
        return styleMap;
    }

    /**
     * 選択されたプレゼンテーションを取得
     * 
     * @param activeView
     *            アクティブ図
     * @return 選択されたプレゼンテーション
     */
    protected IUPresentation[] getSelectedPresentations(ActiveView activeView) {
        MatrixView matrixView = (MatrixView) activeView;
        UMatrixDiagram diagram = matrixView.getCurrentDiagram();
        if (diagram == null) {
            return null;
        }
        if (diagram.isReadOnly()) {
            return null;
        }
        int[] rows = matrixView.getSelectedRows();
        int[] cols = matrixView.getSelectedColumns();
        // When either the rows or the columns are empty, there are no cells to style.
        if (rows.length == 0 || cols.length == 0) {
            return null;
        }
        List list = new ArrayList();
        return (IUPresentation[]) list.toArray(new IUPresentation[0]);
    }

    protected IUPresentation[] getCellPresentations(ActiveView activeView,
            IUPresentation[] selectedPresentations) {
        MatrixView matrixView = (MatrixView) activeView;
        UMatrixDiagram diagram = matrixView.getCurrentDiagram();
        int[] rows = matrixView.getSelectedRows();
        int[] cols = matrixView.getSelectedColumns();

        List list = getOrCreateValueCells(diagram, rows, cols);
        return (IUPresentation[]) list.toArray(new IUPresentation[0]);
    }

    protected void applyStyles(IUPresentation[] destination, Map styles) {
        for (int i = 0; i < destination.length; i++) {
            // An empty style map clears each cell's own styles instead of setting an empty map.
            if (styles.isEmpty()) {
                destination[i].clearStyleMap();
            } else {
                destination[i].setStyles(styles);
            }
        }
    }

    private List getOrCreateValueCells(UMatrixDiagram diagram, int[] mIndices,
            int[] nIndices) {
        IUPresentation pres;
        List list = new ArrayList();
        // Cells are visited row by row over the cross product. For example, 2 selected rows and 3
        // selected columns give 6 cells in row-major order.
        for (int i = 0; i < mIndices.length; i++) {
            for (int j = 0; j < nIndices.length; j++) {
                pres = diagram.getShowValueCell(mIndices[i], nIndices[j]);
                // A missing cell is created, added to the store, tied to the diagram and
                // registered at its row and column, so later lookups find it. This must happen
                // inside the open transaction.
                if (pres == null) {
                    pres = new ValueCellPresentation();
                    entityStore.addEntity(pres);
                    pres.setDiagram(diagram);
                    EntityStore.markModified(diagram);
                    diagram.addPresentation(pres);
                    diagram.addShowValueCell(mIndices[i], nIndices[j], pres);
                }
                list.add(pres);
            }
        }
        return list;
    }

}
