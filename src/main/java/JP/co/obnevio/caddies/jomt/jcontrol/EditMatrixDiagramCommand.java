/*
 * Lets the user edit a matrix diagram's headers, totals, styles and colors in a modal dialog, and
 * applies the result inside one model transaction. execute takes the diagram from the field, or
 * from getCurrentMatrixDiagram when the field is null. It opens MatrixHeaderDialog on the current
 * row and column headers. On OK it rebuilds every header and value presentation through
 * SimpleMatrixDiagram and writes the style and color settings. It then either recomputes all
 * automatic cells, or binds value cells to dependency models and refreshes the total cells. The
 * editor is reopened before the commit, and a cancel or any exception aborts the transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITotalHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.MatrixHeaderDialog;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.awt.Frame;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.AppWindow;
import unnamed.ComponentUtil;
import unnamed.ProgressContext;

public class EditMatrixDiagramCommand extends AbstractCommand {
    /**
     * Target diagram. When it is null, execute fills it from getCurrentMatrixDiagram and keeps it,
     * so a later execute on the same instance reuses that diagram.
     */
    private UMatrixDiagram matrixDiagram;

    public void setMatrixDiagram(UMatrixDiagram matrixDiagram) {
        this.matrixDiagram = matrixDiagram;
    }

    @Override
    public void execute() {
        try {
            // Without an entity store there is nothing to edit, so the command returns without
            // showing anything.
            EntityStore manager = ProjectHolder.getCurrentProject().doc;
            if (manager == null) {
                return;
            }
            if (matrixDiagram == null) {
                matrixDiagram = getCurrentMatrixDiagram();
                if (matrixDiagram == null) {
                    return;
                }
            }
            // The wrapper is created before the transaction starts, but it is only used after OK
            // to clear and rebuild the presentations.
            SimpleMatrixDiagram simpleMatrixDiagram = new SimpleMatrixDiagram(manager, matrixDiagram);
            ProgressContext window = AppContext.application.getMainWindow()
                    .getComponent();
            Frame frame = ((AppWindow) window).getFrame();

            ComponentUtil.finishEditing(window);

            // ヘッダプレゼンテーションの取得
            List columnHeaderList = matrixDiagram.getColumnHeaders();
            // The dialog takes typed arrays, so the row and column header lists are copied into
            // arrays that hold the diagram's current headers.
            IHeaderCellPresentation[] columnHeaders = (IHeaderCellPresentation[]) columnHeaderList
                    .toArray(new IHeaderCellPresentation[columnHeaderList.size()]);

            List rowHeaderList = matrixDiagram.getRowHeaders();
            IHeaderCellPresentation[] rowHeaders = (IHeaderCellPresentation[]) rowHeaderList
                    .toArray(new IHeaderCellPresentation[rowHeaderList.size()]);

            // The store is registered with SimpleUmlUtil before the transaction, so helpers called
            // during the edit work against this project.
            SimpleUmlUtil.setEntityStore(manager);
            try {
                // The transaction opens before the dialog is shown, so everything up to
                // endTransaction or abortTransaction forms one unit.
                manager.beginTransaction();
                MatrixHeaderDialog dialog = new MatrixHeaderDialog(frame, rowHeaders, columnHeaders,
                        matrixDiagram.getStyleMap());
                dialog.setLocationRelativeTo(frame);
                dialog.setVisible(true);
                // A result of 1 means OK. Any other result aborts the transaction, so the diagram
                // keeps its old state.
                if (dialog.getResult() == 1) {
                    // Builds the new top (column) and left (row) header lists from the headers
                    // chosen in the dialog and its total setting for each side.
                    List topTotalHeaders = MatrixUtilities.setTotalPresentation(manager, matrixDiagram,
                            dialog.getTopHeaders(), dialog.getTopTotalSetting());
                    List leftTotalHeaders = MatrixUtilities.setTotalPresentation(manager, matrixDiagram, dialog
                            .getLeftHeaders(), dialog.getLeftTotalSetting());
                    IUPresentation[] topTotals = (IUPresentation[]) topTotalHeaders
                            .toArray(new IUPresentation[topTotalHeaders.size()]);
                    IUPresentation[] leftTotals = (IUPresentation[]) leftTotalHeaders
                            .toArray(new IUPresentation[leftTotalHeaders.size()]);
                    // Derives a value-cell presentation for the new left/top header pairs from the
                    // two header arrays.
                    IUPresentation[] totals = MatrixUtilities.getValueCellPresentationsInDemo(
                            manager, matrixDiagram, topTotals, leftTotals);
                    // Clearing first makes the new arrays replace the old presentations rather
                    // than add to them. Note that rows (left) are passed before columns (top).
                    simpleMatrixDiagram.clear(); // 一旦全部削除する
                    simpleMatrixDiagram.setHeaderAndValuePresentation(leftTotals, topTotals, totals);
                    simpleMatrixDiagram.addStyleMap(dialog.getStyleSettings());
                    // Each of the five colors chosen in the dialog is stored on the diagram under
                    // its own style key.
                    ContainmentUtil.setColorStyle(matrixDiagram, dialog.getModelHeaderColor(),
                            "matrix.model_header.color");
                    ContainmentUtil.setColorStyle(matrixDiagram, dialog.getFunctionHeaderColor(),
                            "matrix.function_header.color");
                    ContainmentUtil.setColorStyle(matrixDiagram, dialog.getModelTotalHeaderColor(),
                            "matrix.model_total_header.color");
                    ContainmentUtil.setColorStyle(matrixDiagram, dialog.getFunctionTotalHeaderColor(),
                            "matrix.function_total_header.color");
                    ContainmentUtil.setColorStyle(matrixDiagram, dialog.getAutomaticCellColor(),
                            "matrix.automatic_cell.color");
                    // In automatic mode every auto cell is recomputed. Otherwise value cells are
                    // first bound to their models, and then only the cells of the total row and
                    // total column are recalculated.
                    if (MatrixUtilities.isAutoSetValueForDiagramCell(matrixDiagram)) {
                        simpleMatrixDiagram.updateAllAutoCellValues();
                    } else {
                        bindValueCellsToModels();
                        for (IValueCellPresentation totalValueCell : (Collection<IValueCellPresentation>) getTotalValueCells()) {
                            MatrixUtilities.updateAutoCellValue(totalValueCell, null);
                        }
                    }
                    // ダイアグラムの再描画
                    OpenMatrixEditorCommand redraw = new OpenMatrixEditorCommand();
                    // The editor is reopened while the transaction is still open, and the commit
                    // follows after it.
                    redraw.setDiagram(matrixDiagram);
                    redraw.execute();
                    manager.endTransaction();
                } else {
                    manager.abortTransaction();
                }
            } catch (BadTransactionException e) {
                // A transaction failure is reported and then rolled back.
                MessageDialogs.showError(e);
                manager.abortTransaction();
            } catch (Exception e) {
                // Any other failure is rolled back and rethrown, so the outer handler reports it.
                manager.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            // Also reports failures that happen before the transaction begins, such as looking up
            // the main window.
            MessageDialogs.showError(e);
        }
    }

    /**
     * 表のセル対象となっているモデルをマトリクス図のセルに紐づけます。
     *
     * @throws IllegalModelTypeException
     */
    private void bindValueCellsToModels() throws IllegalModelTypeException {
        // Visits every row-header × column-header pair. Only pairs that
        // MatrixUtilities.isDiagramCell accepts and that have a value cell are changed.
        for (IUPresentation leftPresentation : (List<IUPresentation>) matrixDiagram.getRowHeaders()) {
            for (IUPresentation topPresentation : (List<IUPresentation>) matrixDiagram.getColumnHeaders()) {
                if (MatrixUtilities.isDiagramCell(leftPresentation, topPresentation)) {
                    IValueCellPresentation presentation = (IValueCellPresentation) matrixDiagram.getValueCell(
                            leftPresentation, topPresentation);
                    if (presentation == null) {
                        continue;
                    }
                    // The label is cleared on every such cell, whether or not a model is found for
                    // it below.
                    presentation.setLabel("");
                    // The column header's model is passed first and the row header's model second.
                    UDependency model = MatrixUtilities.getMatrixValueModel(topPresentation
                            .getModel(), leftPresentation.getModel());
                    if (model != null) {
                        // The model is marked modified, then the link is set in both directions:
                        // the model gets the presentation and the presentation gets the model.
                        EntityStore.markModified(model);
                        model.addPresentation(presentation);
                        presentation.setModel(model);
                    }
                }
            }
        }
    }

    /**
     * Collects the value cells of the last row when its header is a total header, and those of the
     * last column when its header is one. A set is used so the shared corner cell counts once.
     * Example: with 3 rows and 4 columns, both totals give 4 + 3 = 7 additions but 6 distinct
     * cells.
     */
    private Collection getTotalValueCells() {
        Collection targets = new HashSet();
        // A diagram with no rows or no columns yields an empty set, so no total cell is updated.
        if (matrixDiagram.getRowCount() > 0 && matrixDiagram.getColumnCount() > 0) {
            IUPresentation leftPresentation = matrixDiagram.getRowHeader(matrixDiagram.getRowCount() - 1);
            if (leftPresentation instanceof ITotalHeaderCellPresentation) {
                for (int col = 0; col < matrixDiagram.getColumnCount(); col++) {
                    targets.add(matrixDiagram.getValueCell(leftPresentation, matrixDiagram
                            .getColumnHeader(col)));
                }
            }
            IUPresentation topPresentation = matrixDiagram.getColumnHeader(matrixDiagram.getColumnCount() - 1);
            if (topPresentation instanceof ITotalHeaderCellPresentation) {
                for (int row = 0; row < matrixDiagram.getRowCount(); row++) {
                    targets.add(matrixDiagram.getValueCell(matrixDiagram.getRowHeader(row), topPresentation));
                }
            }
        }
        return targets;
    }

    /**
     * Returns the diagram of the active view when that view is a MatrixView, and otherwise null,
     * which makes execute return without doing anything.
     */
    protected UMatrixDiagram getCurrentMatrixDiagram() {
        ActiveView view = AppContext.application.getActiveView();
        if (view != null && view instanceof MatrixView) {
            return ((MatrixView) view).getDiagram();
        }
        return null;
    }
}
