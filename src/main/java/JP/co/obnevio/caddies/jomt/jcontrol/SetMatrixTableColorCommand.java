/*
 * Fills every cell in the selected rows and columns of the active matrix view with one color. The
 * color comes from setArgumentString; if none was parsed, a color dialog supplies it at execution
 * time. Once stored, the color is reused by later executions. A cell without a presentation gets a
 * new ValueCellPresentation, which is registered in the entity store, the simple-model diagram and
 * the matrix's cell map before it is colored. All changes share one transaction, which is aborted
 * and reported on failure.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.ColorParser;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.DefaultStyles;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Color;

import unnamed.AbstractCommand;
import unnamed.ColorFactory;
import unnamed.ColorValue;
import unnamed.ComponentUtil;

/**
 * Matrix図上で選択されたセルの色を変更するコマンドクラスです。
 */

public class SetMatrixTableColorCommand extends AbstractCommand {

    /**
     * Stays null until an argument parses or the dialog returns a color. Once set, execute reuses
     * it and skips the dialog.
     */
    protected ColorValue cellColor;

    protected ColorValue[] defaultColors = DefaultStyles.DEFAULT_COLORS;

    /**
     * 文字列の設定コマンドです。文字列が設定されていない場合、コマンド実行時に色選択ダイアログが表示されます。<br>
     * <br>
     * 文字列の記法は以下の2通りです。<br>
     * 色を名前で参照する場合：色名<br>
     * 色を直接指定する場合：パレット名|色名<br>
     * <br>
     *
     * @param name
     *            変更する色の色を表す文字列
     */
    @Override
    public void setArgumentString(String name) {
        if (name != null) {
            Color color = null;
            // For the "palette|name" form only the text after the first bar is parsed, so "p|red"
            // parses "red" and the palette part is ignored. A string that fails to parse leaves
            // cellColor unchanged.
            int splitPoint = name.indexOf("|");
            if (splitPoint != -1) { // 直接色指定
                color = ColorParser.parseColor(name.substring(splitPoint + 1));
            } else {
                color = ColorParser.parseColor(name);
            }
            if (color != null) {
                this.cellColor = ColorFactory.getInstance().wrapColor(color);
            }
        }
    }

    /**
     * 選択されているセルに対し、色を変更するコマンドです。
     */
    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        if (doc == null)
            return;

        Object activeView = AppContext.application.getActiveView();
        if (!(activeView instanceof MatrixView))
            return;
        MatrixView view = (MatrixView) activeView;
        if (view == null)
            return;
        if (!(view.getDiagram() instanceof UMatrixDiagram))
            return;

        UMatrixDiagram matrix = view.getDiagram();
        int[] rows = view.getSelectedRows();
        int[] cols = view.getSelectedColumns();

        // A selection without rows or without columns ends here, before any dialog is shown.
        if (rows == null || rows.length == 0 || cols == null || cols.length == 0) {
            return;
        }

        // The dialog runs only when no color is stored. A cancelled dialog yields null, and the
        // command then stops.
        if (cellColor == null) {
            cellColor = pickCellColor();
        }
        if (cellColor == null)
            return;

        try {
            doc.beginTransaction();

            // The simple-model wrapper of the matrix is cast to SimpleMatrixDiagram. If the cast
            // fails, the general catch aborts the transaction.
            SimpleMatrixDiagram dst = (SimpleMatrixDiagram) SimpleUmlUtil.getSimpleUml(matrix);
            // Every row and column pair is colored. For example, rows {1,2} and columns {0,3}
            // touch (1,0), (1,3), (2,0) and (2,3).
            for (int i = 0; i < rows.length; i++) {
                for (int j = 0; j < cols.length; j++) {
                    IUPresentation p = matrix.getShowValueCell(rows[i], cols[j]);
                    // A missing cell presentation is created and wired into the store, the simple
                    // diagram and the matrix's cell map before its fill color is set.
                    if (p == null) {
                        p = new ValueCellPresentation();
                        doc.addEntity(p);

                        dst.addPresentation(p, null);
                        matrix.addShowValueCell(rows[i], cols[j], p);
                    }
                    ContainmentUtil.setFillColor((UPresentation) p, cellColor);
                }
            }
            doc.endTransaction();
        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            doc.abortTransaction();
        } catch (Exception e) {
            doc.abortTransaction();
            MessageDialogs.showException(e);
        }
    }

    /**
     * Parents the color dialog on the main window and passes red as its color argument. The
     * selected color is returned only when the dialog result is 1; any other result gives null.
     */
    private ColorValue pickCellColor() {
        ComponentUtil.setOwner(AppContext.application.getMainWindow().getComponent());

        ComponentUtil colorUtil = ComponentUtil.createDialog(Color.RED, ResourceManager.getInstance(),
                AppContext.ConfigSettings);
        colorUtil.showDialog();
        if (colorUtil.getResult() != 1) {
            return null;
        }
        ColorValue newColor = colorUtil.getSelectedColor();

        return newColor;
    }
}
