package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.event.TableModelEvent;

/**
 * Property tab showing the exceptions (raised signals) of an operation in a table. An exception
 * is replaced by choosing another classifier in its row; the change command then puts the chosen
 * classifier in place of the exception of the selected row.
 */
public class ExceptionTable extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        return model instanceof UOperation ? new ArrayList(((UOperation) model).getRaisedSignals()) : new ArrayList();
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        JComboBox classifiers = new JComboBox();
        for (Iterator it = getTypeCandidates().iterator(); it.hasNext();) {
            classifiers.addItem(it.next());
        }
        table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(classifiers));
        tableModel.addTableModelListener(e -> {
            if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() >= 0 && isUpdating()
                    && model != null) {
                new CommandAction("ChangeExceptionOnPropView").actionPerformed(null);
            }
        });
        addCommandButton("projectview.button.add.label", "AddExceptionFromPropView");
        addCommandButton("projectview.button.delete.label", "DeleteExceptionFromPropView");
    }

    /** Index of the selected row among the raised signals, or -1. */
    public int getSelectedSignalIndex() {
        if (table == null || table.getSelectedRow() < 0) {
            return -1;
        }
        return table.convertRowIndexToModel(table.getSelectedRow());
    }

    /** The classifier now shown in the selected row (the one chosen to replace the exception). */
    public UClassifier getSelectedClassifier() {
        int row = getSelectedSignalIndex();
        if (row < 0) {
            return null;
        }
        Object value = tableModel.getValueAt(row, 0);
        return value instanceof UClassifier ? (UClassifier) value : null;
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.exception.label");
    }
}
