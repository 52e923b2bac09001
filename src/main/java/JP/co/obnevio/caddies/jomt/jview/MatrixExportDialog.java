package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;

/**
 * Exports the matrix of the active matrix editor to an Excel file: the column headers in the
 * first row, the row headers in the first column, the dependency values in the cells.
 */
public class MatrixExportDialog extends EscapeCloseDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    protected final JTextField fileField = new JTextField(30);

    protected MatrixExportDialog(JFrame owner, String title) {
        super(owner, true);
        setTitle(title);
        getContentPane().setLayout(new BorderLayout(4, 4));
        getContentPane().add(ConversionDialog.createFileRow("File:", fileField, true),
                BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        pack();
    }

    public static MatrixExportDialog create(JFrame owner) {
        return new MatrixExportDialog(owner, "Export Matrix to Excel");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!"OK".equals(e.getActionCommand())) {
            setVisible(false);
            return;
        }
        String path = fileField.getText().trim();
        if (path.length() == 0) {
            return;
        }
        if (!path.toLowerCase().endsWith(".xls")) {
            path = path + ".xls";
        }
        try {
            HSSFWorkbook book = new HSSFWorkbook();
            fill(book);
            OutputStream out = new FileOutputStream(path);
            try {
                book.write(out);
            } finally {
                out.close();
            }
            setVisible(false);
        } catch (IOException ex) {
            MessageDialogs.showException(ex);
        }
    }

    /** Adds the sheets of the export: the matrix of the active editor. */
    protected void fill(HSSFWorkbook book) {
        MainFrame frame = MainFrame.getInstance();
        ActiveView view = frame != null ? frame.getActiveView() : null;
        if (view instanceof MatrixView && ((MatrixView) view).getDiagram() != null) {
            writeSheet(book, ((MatrixView) view).getDiagram());
        }
    }

    /** Writes one matrix as a sheet named after it. */
    static void writeSheet(HSSFWorkbook book, UMatrixDiagram diagram) {
        String name = diagram.getNameString() != null && diagram.getNameString().length() > 0
                ? diagram.getNameString() : "matrix";
        HSSFSheet sheet = book.createSheet(uniqueSheetName(book, name));
        List rows = diagram.getShowRowHeaders();
        List columns = diagram.getShowColumnHeaders();
        HSSFRow header = sheet.createRow(0);
        for (int c = 0; c < columns.size(); c++) {
            header.createCell(c + 1).setCellValue(new HSSFRichTextString(MatrixView.nameOf(columns.get(c))));
        }
        for (int r = 0; r < rows.size(); r++) {
            HSSFRow row = sheet.createRow(r + 1);
            row.createCell(0).setCellValue(new HSSFRichTextString(MatrixView.nameOf(rows.get(r))));
            UModelElement rowModel = MatrixView.modelOf(rows.get(r));
            for (int c = 0; c < columns.size(); c++) {
                UModelElement columnModel = MatrixView.modelOf(columns.get(c));
                if (rowModel == null || columnModel == null) {
                    continue;
                }
                UDependency value = MatrixUtilities.getMatrixValueModel(columnModel, rowModel);
                if (value != null) {
                    row.createCell(c + 1).setCellValue(
                            new HSSFRichTextString(ClassifierTypes.getMatrixValue(value)));
                }
            }
        }
    }

    private static String uniqueSheetName(HSSFWorkbook book, String name) {
        String base = name.replaceAll("[\\\\/?*\\[\\]:]", "_");
        if (base.length() > 28) {
            base = base.substring(0, 28);
        }
        String candidate = base;
        for (int i = 2; book.getSheet(candidate) != null; i++) {
            candidate = base + "_" + i;
        }
        return candidate;
    }

}
