package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.table.UModelElementTable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import javax.swing.JFrame;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;

/**
 * Writes a requirement table to an Excel workbook.
 */
public class ExcelTableDialog extends ModelElementTableDialog {

    public ExcelTableDialog(JFrame owner, UModelElementTable table) {
        super(owner, table);
        setTitle(MessageDialogs.getString("app", "ui.excel_table_dialog.title"));
    }

    @Override
    protected void write(File file) throws Exception {
        HSSFWorkbook book = new HSSFWorkbook();
        HSSFSheet sheet = book.createSheet(table != null ? table.getNameString() : "table");
        List rows = getRows();
        for (int i = 0; i < rows.size(); i++) {
            HSSFRow row = sheet.createRow(i);
            List cells = (List) rows.get(i);
            for (int j = 0; j < cells.size(); j++) {
                Object value = cells.get(j);
                row.createCell((short) j).setCellValue(
                        new HSSFRichTextString(value != null ? value.toString() : ""));
            }
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            book.write(out);
        } finally {
            out.close();
        }
    }
}
