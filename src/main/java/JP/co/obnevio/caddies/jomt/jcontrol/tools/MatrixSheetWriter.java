package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Writes a matrix diagram to a sheet of an Excel workbook: the diagram's name in the first row,
 * then the shown column headers, and one row per shown row header with the values of its cells.
 */
public class MatrixSheetWriter extends ExcelSheetWriter {

    public MatrixSheetWriter(HSSFWorkbook workbook, UMatrixDiagram diagram, String sheetName) {
        super(workbook, sheetName);
        write(diagram);
    }

    private void write(UMatrixDiagram diagram) {
        if (_sheet == null || diagram == null) {
            return;
        }
        HSSFCellStyle header = createBorderedStyle(true);
        HSSFCellStyle body = createBorderedStyle(false);
        HSSFRow title = createRow(0);
        setCellText(createCell(title, 0), diagram.getNameString());
        List rows = diagram.getShowRowHeaders();
        List columns = diagram.getShowColumnHeaders();
        HSSFRow head = createRow(2);
        createCell(head, 0).setCellStyle(header);
        for (int c = 0; c < columns.size(); c++) {
            HSSFCell cell = createCell(head, c + 1);
            cell.setCellStyle(header);
            setCellText(cell, labelOf((IUPresentation) columns.get(c)));
        }
        for (int r = 0; r < rows.size(); r++) {
            IUPresentation rowHeader = (IUPresentation) rows.get(r);
            HSSFRow row = createRow(r + 3);
            HSSFCell first = createCell(row, 0);
            first.setCellStyle(header);
            setCellText(first, labelOf(rowHeader));
            for (int c = 0; c < columns.size(); c++) {
                HSSFCell cell = createCell(row, c + 1);
                cell.setCellStyle(body);
                setCellText(cell, MatrixUtilities.getCellValue(diagram, rowHeader,
                        (IUPresentation) columns.get(c)));
            }
        }
    }

    /** The text of a header: the name of its element, else of the presentation. */
    static String labelOf(IUPresentation header) {
        if (header == null) {
            return "";
        }
        if (header.getModel() != null && header.getModel().getNameString() != null) {
            return header.getModel().getNameString();
        }
        return header.getName() != null ? header.getName() : "";
    }
}
