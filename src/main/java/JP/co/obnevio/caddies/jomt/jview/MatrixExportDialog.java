/*
 * Asks for a file path and, on OK, completes it and starts the command that createCommand builds.
 * Subclasses override createCommand to export something else through the same dialog. The base
 * command takes the shown row and column headers of the active MatrixView's diagram and passes on
 * their model elements.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.AllMatrixToExcelCommand;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextField;

import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;
import unnamed.AbstractCommand;

/**
 * Exports the matrix of the active matrix editor to an Excel file (AllMatrixToExcel): the column
 * elements in the first row, the row elements in the first column, the dependency values in the
 * cells.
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
        // Any action other than OK, such as Cancel, only hides the dialog.
        if (!"OK".equals(e.getActionCommand())) {
            setVisible(false);
            return;
        }
        String path = fileField.getText().trim();
        // A blank path leaves the dialog open with nothing done.
        if (path.length() == 0) {
            return;
        }
        // The check ignores case: "out.XLS" is kept, "out" becomes "out.xls" and "out.xlsx"
        // becomes "out.xlsx.xls".
        if (!path.toLowerCase().endsWith(".xls")) {
            path = path + ".xls";
        }
        AbstractCommand command = createCommand(path);
        // A null command, for example when no matrix editor is active, hides the dialog without
        // any export.
        if (command != null) {
            command.start();
        }
        setVisible(false);
    }

    /** The export of the matrix of the active editor, or null when no matrix is active. */
    protected AbstractCommand createCommand(String path) {
        MainFrame frame = MainFrame.getInstance();
        ActiveView view = frame != null ? frame.getActiveView() : null;
        if (!(view instanceof MatrixView) || ((MatrixView) view).getDiagram() == null) {
            return null;
        }
        UMatrixDiagram diagram = ((MatrixView) view).getDiagram();
        AllMatrixToExcelCommand command = new AllMatrixToExcelCommand();
        command.setRows(modelsOf(diagram.getShowRowHeaders()));
        command.setColumns(modelsOf(diagram.getShowColumnHeaders()));
        command.setFilePath(path);
        return command;
    }

    private static List modelsOf(List headers) {
        List models = new ArrayList();
        for (int i = 0; i < headers.size(); i++) {
            // A header that is not a presentation adds null, so the model list keeps the length
            // and order of the headers.
            models.add(MatrixView.modelOf(headers.get(i)));
        }
        return models;
    }
}
