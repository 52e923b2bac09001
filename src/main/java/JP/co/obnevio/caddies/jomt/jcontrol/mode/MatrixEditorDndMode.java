package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.ModifyMatrixDiagrmByDnDCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ProjectSelection;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Set;

import unnamed.PopupPositioner;

/**
 * Drops on a matrix (CRUD) editor: model elements dragged from the structure tree onto the
 * matrix are added to it as headers.
 */
public class MatrixEditorDndMode extends JomtMode implements DropTargetListener {

    /** The matrix editor the mode works on. */
    protected MatrixView matrixView;

    /** Binds the mode to the matrix editor and makes its matrix a drop target. */
    public void setView(MatrixView view) {
        this.matrixView = view;
        if (view != null) {
            Component component = view.getMatrixComponent();
            if (component != null) {
                new DropTarget(component, DnDConstants.ACTION_COPY_OR_MOVE, this, true);
            }
        }
    }

    public MatrixView getMatrixView() {
        return matrixView;
    }

    @Override
    public void dragEnter(DropTargetDragEvent e) {
        acceptOrReject(e);
    }

    @Override
    public void dragOver(DropTargetDragEvent e) {
        acceptOrReject(e);
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent e) {
        acceptOrReject(e);
    }

    @Override
    public void dragExit(DropTargetEvent e) {
    }

    /** Adds the model elements selected in the structure tree to the matrix. */
    @Override
    public void drop(DropTargetDropEvent e) {
        Set models = ProjectSelection.instance().getSelectedModelElementsFromProjectView();
        if (matrixView == null || models.isEmpty()) {
            e.rejectDrop();
            return;
        }
        e.acceptDrop(DnDConstants.ACTION_COPY);
        ModifyMatrixDiagrmByDnDCommand command = new ModifyMatrixDiagrmByDnDCommand();
        command.setTargets(models);
        command.setMatrixDiagram(matrixView.getDiagram());
        PopupPositioner.getInstance().execute(command);
        e.dropComplete(true);
        matrixView.refresh();
    }

    private void acceptOrReject(DropTargetDragEvent e) {
        if (matrixView == null
                || ProjectSelection.instance().getSelectedModelElementsFromProjectView().isEmpty()) {
            e.rejectDrag();
        } else {
            e.acceptDrag(DnDConstants.ACTION_COPY);
        }
    }
}
