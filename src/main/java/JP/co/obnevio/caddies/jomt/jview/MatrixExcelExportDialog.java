/*
 * Reuses the file dialog of MatrixExportDialog and replaces only the command it builds. Every
 * UMatrixDiagram among the current project's diagrams goes, in list order, to one
 * MatrixToExcelCommand together with the chosen path.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.MatrixToExcelCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import unnamed.AbstractCommand;

/**
 * Exports every matrix of the project to one Excel file, a sheet per matrix (MatrixToExcel).
 */
public class MatrixExcelExportDialog extends MatrixExportDialog {

    private static final long serialVersionUID = 1L;

    protected MatrixExcelExportDialog(JFrame owner) {
        super(owner, "Export All Matrices to Excel");
    }

    public static MatrixExcelExportDialog createDialog(JFrame owner) {
        return new MatrixExcelExportDialog(owner);
    }

    @Override
    protected AbstractCommand createCommand(String path) {
        Project project = ProjectHolder.getCurrentProject();
        // With no open project the null return makes actionPerformed hide the dialog without
        // starting anything.
        if (project == null) {
            return null;
        }
        List matrices = new ArrayList();
        List diagrams = ModelAccess.getDiagrams(project.doc);
        // Other diagram kinds are skipped. A project with no matrix still gets a command, with an
        // empty list.
        for (int i = 0; i < diagrams.size(); i++) {
            if (diagrams.get(i) instanceof UMatrixDiagram) {
                matrices.add(diagrams.get(i));
            }
        }
        MatrixToExcelCommand command = new MatrixToExcelCommand();
        command.setMatrixDiagrams(matrices);
        command.setFileName(path);
        return command;
    }
}
