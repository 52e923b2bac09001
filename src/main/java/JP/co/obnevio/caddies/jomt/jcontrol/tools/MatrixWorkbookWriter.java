/*
 * Builds one sheet named "Matrix" in the given workbook while it is being constructed. Its first
 * row holds the column names. Each row item then gets its own row, with its name followed by the
 * matrix value for each column, taken from MatrixUtilities. An item that is not a model element,
 * or an element with no name, is shown by its toString text. A cell whose pair is not two model
 * elements, or has no dependency between them, stays empty.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Writes a dependency matrix of model elements to an Excel workbook: one sheet whose column
 * headers are the column elements, whose row headers are the row elements, and whose cells hold
 * the matrix value between a row element and a column element.
 */
public class MatrixWorkbookWriter extends ExcelSheetWriter {

    public MatrixWorkbookWriter(HSSFWorkbook workbook, List rows, List columns) {
        super(workbook, "Matrix");
        write(rows, columns);
    }

    /**
     * Row 0 holds the column headers, starting at column 1, and row r+1 holds row item r. So the
     * cell for rows[1] and columns[0] lands at row 2, column 1. Nothing is written when _sheet is
     * null.
     */
    private void write(List rows, List columns) {
        if (_sheet == null) {
            return;
        }
        HSSFCellStyle header = createBorderedStyle(true);
        HSSFCellStyle body = createBorderedStyle(false);
        HSSFRow head = createRow(0);
        // The corner cell gets the header style but no text.
        createCell(head, 0).setCellStyle(header);
        for (int c = 0; c < columns.size(); c++) {
            HSSFCell cell = createCell(head, c + 1);
            cell.setCellStyle(header);
            setCellText(cell, nameOf(columns.get(c)));
        }
        for (int r = 0; r < rows.size(); r++) {
            HSSFRow row = createRow(r + 1);
            HSSFCell first = createCell(row, 0);
            first.setCellStyle(header);
            setCellText(first, nameOf(rows.get(r)));
            for (int c = 0; c < columns.size(); c++) {
                HSSFCell cell = createCell(row, c + 1);
                cell.setCellStyle(body);
                setCellText(cell, valueOf(rows.get(r), columns.get(c)));
            }
        }
    }

    private static String nameOf(Object item) {
        // An element whose name is null falls back to toString, and a null item gives an empty
        // string.
        if (item instanceof UModelElement && ((UModelElement) item).getNameString() != null) {
            return ((UModelElement) item).getNameString();
        }
        return item == null ? "" : item.toString();
    }

    private static String valueOf(Object row, Object column) {
        if (!(row instanceof UModelElement) || !(column instanceof UModelElement)) {
            return "";
        }
        // The column element is passed first and the row element second, so the dependency looked
        // up is the one for that ordered pair.
        UDependency value = MatrixUtilities.getMatrixValueModel((UModelElement) column,
                (UModelElement) row);
        return value == null ? "" : MatrixUtilities.getMatrixValue(value);
    }
}
