/*
 * Applies edited cell values to a matrix diagram in the current project's store. Each requested
 * row and column pair is resolved to the model elements behind the row and column headers. The
 * command then either creates a dependency carrying the value or rewrites the value on the
 * existing one, skipping malformed, out-of-range, auto and unchanged cells. Presentations of every
 * dependency it touches are gathered so the auto cells are recomputed once at the end. Callers set
 * the diagram, values and cellIndexes before execute, and values is indexed in step with
 * cellIndexes.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class UpdateMatrixValueCommand extends AbstractCommand {

    /**
     * Supplies the header lists that map cell positions to model elements; must be set before
     * execute.
     */
    private UMatrixDiagram diagram;

    /**
     * values[n] is the new value for the cell at cellIndexes[n].
     */
    private String[] values;

    /**
     * Cells to update.
     * <pre>
     * cellIndexes[n][0] = row of the cell
     * cellIndexes[n][1] = column of the cell
     * </pre>
     */
    private int[][] cellIndexes;

    @Override
    public void execute() {
        EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
        if (store == null) {
            return;
        }
        // An empty request returns before any transaction is begun.
        if (cellIndexes == null || cellIndexes.length == 0) {
            return;
        }

        try {
            // useTransaction is inherited; when it is false the surrounding code is expected to
            // own the transaction.
            if (useTransaction){
                store.beginTransaction();
            }

            /* presentations of the changed dependencies, used to refresh the auto cells */
            Collection dependencys = new HashSet();
            // The row index is looked up in the row header list and the column index in the column
            // header list; both hold presentations whose models are the cell's elements.
            List headCols = diagram.getShowRowHeaders();
            List headRows = diagram.getShowColumnHeaders();

            for (int i = 0; i < cellIndexes.length; i++) {
                // A malformed pair is skipped on its own, so the remaining cells are still
                // applied.
                if (cellIndexes[i] == null || cellIndexes[i].length != 2) {
                    continue;
                }
                int row = cellIndexes[i][0];
                int col = cellIndexes[i][1];
                // For example, with three row headers a row index of 3 is rejected here rather
                // than failing in getElementAt.
                if (row < 0 || row >= headCols.size() || col < 0 || col >= headRows.size()) {
                    continue;
                }
                // Auto cells are not edited directly; they are refreshed from the collected
                // presentations after the loop.
                if (MatrixUtilities.isAutoCell(diagram, row, col)) {
                    continue;
                }

                UModelElement model1 = getElementAt(headCols, row);
                UModelElement model2 = getElementAt(headRows, col);

                // The column element is passed first and the row element second.
                UDependency dpnd = MatrixUtilities.getMatrixValueModel(model2, model1);
                if (dpnd == null) {
                    // An empty value on a cell with no dependency leaves the cell empty.
                    if ("".equals(values[i])) {
                    	continue;
                    }
                    dpnd = MatrixUtilities.createMatrixValue(store, model1, model2, values[i]);
                    MatrixUtilities.setForAllCells(store, model1, model2, dpnd);
                } else {
                    Object simpleUml = SimpleUmlUtil.getSimpleUml(dpnd);
                    SimpleDependency simpleDpnd = (SimpleDependency) simpleUml;
                    // An unchanged value is skipped, so no tag is written and its presentations
                    // are not collected.
                    if (ClassifierTypes.getMatrixValue(dpnd).equals(values[i])) {
                        continue;
                    }
                    simpleDpnd.setTaggedValue("matrix_access_type", values[i]);
                }
                // The HashSet keeps each presentation once when several cells hit the same
                // dependency.
                dependencys.addAll(dpnd.getPresentations());
            }
            MatrixUtilities.updateAllAutoCellValues(store, dependencys);

            if (useTransaction){
                store.endTransaction();
            }

        } catch (UMLSemanticsException e) {
            // Semantic errors abort without a dialog; the other two handlers also show the error.
            store.abortTransaction();

        } catch (BadTransactionException e) {
            MessageDialogs.showError(e);
            store.abortTransaction();

        } catch (Exception e) {
            store.abortTransaction();
            MessageDialogs.showError(e);

        }
    }

    private UModelElement getElementAt(List presentations, int index) {
        return ((IUPresentation)presentations.get(index)).getModel();
    }

    public void setDiagram(UMatrixDiagram diagram) {
        this.diagram = diagram;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    /**
     * cellIndexes[n][0] = row of the cell<br>
     * cellIndexes[n][1] = column of the cell<br>
     *
     * @param cellIndexes cells to update
     */
    public void setCellIndexes(int[][] cellIndexes) {
        this.cellIndexes = cellIndexes;
    }

}
