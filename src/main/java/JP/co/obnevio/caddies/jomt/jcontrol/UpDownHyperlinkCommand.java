/*
 * Base class for commands that move the selected hyperlink rows of a table up or down. Callers set
 * the observable, table, selected rows and column before calling execute. execute then runs the
 * subclass's findTargetRow inside a transaction and selects the row it returns. Nothing happens
 * when the observable is unset or no row is selected.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import javax.swing.JTable;

import unnamed.AbstractCommand;

public abstract class UpDownHyperlinkCommand extends AbstractCommand {

    protected IExObservable observable;

    protected JTable table;

    protected int[] selectedRows;

    protected int column;

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        // The outer try shows in a dialog any exception rethrown by the inner block.
        try {
            EntityStore es = AppContext.ProjectHolder.getCurrentProject().doc;
            if (observable == null) {
                return;
            }
            if (selectedRows == null || selectedRows.length <= 0) {
                return;
            }
            try {
                es.beginTransaction();
                int target = findTargetRow();
                // The transaction is committed before the table selection changes, so the
                // selection moves only after a committed move.
                es.endTransaction();
                table.clearSelection();
                table.getSelectionModel().addSelectionInterval(target, target);
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                es.abortTransaction();
            } catch (Exception e) {
                // Other errors abort the transaction and are rethrown to the outer handler, which
                // shows them.
                es.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * Performs the move on the observable and returns the row index to select; it runs inside the
     * open transaction.
     */
    protected abstract int findTargetRow();

    /**
     * Observableを設定します。
     *
     * @param observable
     */
    public void setObservable(IExObservable observable) {
        this.observable = observable;
    }

    /**
     * 対象とするセルのrowを設定します
     * @param selectedRows2
     */
    public void setSelectedRows(int[] selectedRows2) {
        this.selectedRows = selectedRows2;
    }

    /**
     * 対象とするセルのcolumnを設定します。
     * @param column
     */
    public void setColumn(int column) {
        this.column = column;
    }

    /**
     * @param table
     */
    public void setTable(JTable table) {
        this.table = table;
    }
}
