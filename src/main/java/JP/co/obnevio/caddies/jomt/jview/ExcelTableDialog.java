/*
 * Implements the file write of the table export dialog. It creates an empty workbook and collects
 * the header labels of the columns the table shows. It then has RequirementTableSheet build a
 * template sheet named after the table. Finally it hands the workbook, this one table and the
 * chosen path to ExportRequirementTableCommand, which is run through PopupPositioner.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.ExportRequirementTableCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.RequirementTableSheet;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.table.UModelElementTable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import unnamed.PopupPositioner;

/**
 * Writes a requirement table to an Excel workbook: a template sheet with the table's shown
 * columns (RequirementTableSheet) is filled by the requirement table export.
 */
public class ExcelTableDialog extends ModelElementTableDialog {

    private static final String HEADER = "ui.table.export.requirement_table.header.";

    public ExcelTableDialog(JFrame owner, UModelElementTable table) {
        super(owner, table);
        setTitle(MessageDialogs.getString("app", "ui.excel_table_dialog.title"));
    }

    @Override
    protected void write(File file) throws Exception {
        HSSFWorkbook book = new HSSFWorkbook();
        // The table-name and number columns always come first; id, name and text follow in that
        // order, each only when visible. Example: id hidden with name and text shown gives
        // table_name, no, name, text.
        List headers = new ArrayList();
        headers.add(header("table_name"));
        headers.add(header("no"));
        if (table.isIdVisible()) {
            headers.add(header("id"));
        }
        if (table.isNameVisible()) {
            headers.add(header("name"));
        }
        if (table.isTextVisible()) {
            headers.add(header("text"));
        }
        RequirementTableSheet sheet = new RequirementTableSheet(book, table.getNameString());
        sheet.setHeaders(headers);
        sheet.build();
        ExportRequirementTableCommand command = new ExportRequirementTableCommand();
        command.setWorkbook(book);
        // The export command receives a one-element list that holds only this table.
        command.setTables(new ArrayList(Collections.singletonList(table)));
        command.setOutputPath(file.getPath());
        PopupPositioner.getInstance().execute(command);
    }

    private static String header(String key) {
        // The full key is HEADER + key + ".label", for example
        // "ui.table.export.requirement_table.header.no.label". When the resources have no such
        // string, that key itself becomes the header text.
        String label = ResourceManager.getInstance().getString(HEADER + key + ".label");
        return label != null ? label : HEADER + key + ".label";
    }
}
