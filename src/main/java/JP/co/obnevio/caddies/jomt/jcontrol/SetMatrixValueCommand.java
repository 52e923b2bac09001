/*
 * Writes one text value into every selected cell of the active matrix view. It builds an
 * UpdateMatrixValueCommand from parallel lists of cell indexes and values and runs it through
 * PopupPositioner. It does nothing for editions "J" and "U". It shows a message when no selected
 * cell can be edited by hand. If setValue supplied no value, it asks for one in ValueInputDialog,
 * prefilled with the current value when exactly one cell is selected. Subclasses can change the
 * text written to each cell by overriding cellValue.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ValueInputDialog;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.AppWindow;
import unnamed.PopupPositioner;

public class SetMatrixValueCommand extends AbstractCommand {
    /**
     * execute assigns this from the active view, and getSelectedCellValue reads it, so that helper
     * works only after the assignment.
     */
    protected MatrixView matrixPresentation;

    /**
     * Null until setValue or the dialog supplies a value. Once set, later executions skip the
     * dialog and reuse it.
     */
    private String value;

    @Override
    public void execute() {

        if (ResourceManager.getEdition().equals("J") || ResourceManager.getEdition().equals("U")) {
            return;
        }

        ActiveView activeView = AppContext.application.getActiveView();
        if (!(activeView instanceof MatrixView)) {
            return;
        }

        matrixPresentation = (MatrixView) activeView;
        UMatrixDiagram matrix = matrixPresentation.getDiagram();
        int[] cols = matrixPresentation.getSelectedColumns();
        int[] rows = matrixPresentation.getSelectedRows();

        // When every selected cell is an auto cell, or every index is negative, the user sees the
        // uneditable message and nothing changes.
        if (!hasEditableCell(matrix, rows, cols)) {
            MessageDialogs.showMessage(
                    "app", "uneditable_crud_cell.message"); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }

        if (value == null) {
            AppWindow window = (AppWindow) AppContext.application.getMainWindow().getComponent();
            JFrame frame = (JFrame) window.getFrame();

            ValueInputDialog dialog = new ValueInputDialog(frame, frame, getSelectedCellValue());
            // Any dialog result other than 1 is treated as a cancel.
            if (dialog.getResult() != 1) {
                return;
            }
            value = dialog.getValue();
        }

        List<String> values = new ArrayList<String>();
        List<int[]> cells = new ArrayList<int[]>();
        // Negative indexes are skipped. values and cells grow in step, so entry k of each
        // describes the same cell. For example, rows {0,2} and columns {1} give cells [0,1] and
        // [2,1] with one value each. Auto cells are not filtered out here.
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] < 0)
                continue;
            for (int j = 0; j < cols.length; j++) {
                if (cols[j] < 0)
                    continue;
                String text = cellValue(value, rows[i], cols[j]);
                values.add(text);
                cells.add(new int[] {
                        rows[i], cols[j]
                });
            }
        }

        UpdateMatrixValueCommand cmd = new UpdateMatrixValueCommand();
        cmd.setDiagram(matrix);
        cmd.setCellIndexes(cells.toArray(new int[0][2]));
        cmd.setValues(values.toArray(new String[0]));

        PopupPositioner.getInstance().execute(cmd);
    }

    private String getSelectedCellValue() {
        int[] rows = matrixPresentation.getSelectedRows();
        int[] cols = matrixPresentation.getSelectedColumns();

        // When more than one row or column is selected, the dialog starts empty.
        if (rows.length == 1 && cols.length == 1) {
            return matrixPresentation.getCellValue(rows[0], cols[0]);
        } else {
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * マトリクスにCRUD手入力できるセルが存在するかを返します
     */
    private boolean hasEditableCell(UMatrixDiagram matrix, int[] rows, int[] cols) {
        // Returns true at the first non-negative row and column pair that is not an auto cell;
        // empty arrays give false.
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] < 0)
                continue;
            for (int j = 0; j < cols.length; j++) {
                if (cols[j] < 0)
                    continue;
                if (!MatrixUtilities.isAutoCell(matrix, rows[i], cols[j])) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Ignores its arguments and returns the stored value, so every cell receives the same text
     * unless a subclass overrides this.
     */
    protected String cellValue(String text, int row, int column) {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
