/*
 * Walks the current project's model tree depth-first to gather every diagram, then rebuilds a
 * read-only table with one row per diagram and only the enabled columns. The constructor calls
 * reload, and it can be called again to refresh. The diagrams list is kept in row order, so
 * getDiagramAt maps a row index back to its diagram.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The table of the project's diagrams shown by the diagram list panel: name, type, namespace,
 * each column optional.
 */
public class PaintSpec extends JScrollPane {

    /**
     * Every cell refuses editing, so the table only displays and selects.
     */
    private final DefaultTableModel model = new DefaultTableModel() {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    private final JTable table = new JTable(model);

    private final boolean showName;

    private final boolean showType;

    private final boolean showNamespace;

    /**
     * Index i holds the diagram shown in row i. Both are rebuilt together in reload.
     */
    private final List diagrams = new ArrayList();

    public PaintSpec(boolean showName, boolean showType, boolean showNamespace,
            boolean singleSelection) {
        this.showName = showName;
        this.showType = showType;
        this.showNamespace = showNamespace;
        table.setSelectionMode(singleSelection ? ListSelectionModel.SINGLE_SELECTION
                : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setViewportView(table);
        reload();
    }

    public JTable getTable() {
        return table;
    }

    /** The diagram of a table row. */
    public UDiagram getDiagramAt(int row) {
        // A row out of range, such as -1 from an empty selection, gives null.
        return row >= 0 && row < diagrams.size() ? (UDiagram) diagrams.get(row) : null;
    }

    /** Lists the diagrams of the current project again. */
    public void reload() {
        // With no current project the list stays empty, and the table keeps its headers but has no
        // rows.
        diagrams.clear();
        Project project = ProjectHolder.getCurrentProject();
        if (project != null) {
            collect(ModelAccess.getProjectModel(project.doc));
        }
        // Headers come in the order Name, Type, Namespace. With only showName and showNamespace
        // set, the table has two columns, and each row below is built from the same flags, so its
        // cell count matches.
        List columns = new ArrayList();
        if (showName) {
            columns.add("Name");
        }
        if (showType) {
            columns.add("Type");
        }
        if (showNamespace) {
            columns.add("Namespace");
        }
        model.setColumnIdentifiers(columns.toArray());
        // Old rows are cleared before refilling, so repeated reloads do not duplicate them.
        model.setRowCount(0);
        for (int i = 0; i < diagrams.size(); i++) {
            UDiagram diagram = (UDiagram) diagrams.get(i);
            List row = new ArrayList();
            if (showName) {
                row.add(diagram.getNameString());
            }
            if (showType) {
                row.add(diagram.getDiagramType());
            }
            if (showNamespace) {
                row.add(ModelDisplayNames.getDisplayName(diagram));
            }
            model.addRow(row.toArray());
        }
    }

    /**
     * Pre-order traversal: a diagram that is also a namespace is both listed and searched. Owned
     * entries that are not model elements are skipped.
     */
    private void collect(UModelElement element) {
        if (element instanceof UDiagram) {
            diagrams.add(element);
        }
        if (element instanceof UNamespace) {
            List owned = ((UNamespace) element).getAllOwnedElements();
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i) instanceof UModelElement) {
                    collect((UModelElement) owned.get(i));
                }
            }
        }
    }
}
