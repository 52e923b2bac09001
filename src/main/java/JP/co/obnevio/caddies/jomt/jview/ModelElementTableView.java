package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.UIViewPeer;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingTableViewPeer;
import JP.co.obnevio.caddies.jomt.jview.swing.TableViewPanel;
import JP.co.obnevio.caddies.jomt.view.ModelHolder;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

import unnamed.RequirementTableModel;

import unnamed.CommandEvent;
import unnamed.MatrixTable;
import unnamed.MatrixViewHolder;
import unnamed.PopupMenu;
import unnamed.PopupMenuFactory;
import unnamed.PopupPositioner;
import unnamed.TreeAccess;
import unnamed.UIView;
import unnamed.ViewContext;
import unnamed.WindowComponent;

/**
 * The editor of a model element table (requirement table): one row per element, with the id,
 * name and text columns the table shows. Every cell of a row holds the row presentation (the
 * table commands read the element of the selected cell from it); the texts shown are the
 * element's id, name and text. Cells are edited in place; the update command writes them back
 * ({@link #getRowData()}).
 */
public class ModelElementTableView extends AbstractElementView implements TableView {

    private final UModelElementTable diagram;

    private final ViewContext context;

    /** The row presentations (their getModel() is the row element). */
    private final List rows = new ArrayList();

    private RequirementTableModel tableModel;

    /** The kind of each column: "" (the row mark), "ID", "Name" or "Text". */
    private final List columns = new ArrayList();

    /** Texts edited in place and not yet written back, by "row,column". */
    private final Map edits = new java.util.HashMap();

    private MatrixTable table;

    private MatrixViewHolder holder;

    private TableViewPanel panel;

    private boolean printMode = false;

    private int pageCount = 1;

    public ModelElementTableView(UModelElementTable diagram, ViewContext context) {
        super();
        this.diagram = diagram;
        this.context = context;
    }

    @Override
    protected UIViewPeer createUiViewPeer() {
        return new SwingTableViewPeer(this);
    }

    public void initialize() {
        if (table != null) {
            return;
        }
        tableModel = new RequirementTableModel() {
            @Override
            public boolean isCellEditable(int row, int column) {
                return !printMode && column > 0;
            }

            /**
             * An edit is kept beside the cell (the cell keeps its row presentation) and written
             * back at once by the update command, which applies one changed cell per run; then
             * the cells show the model again (a refused name its old name). Inside an update
             * already running (the popup's, whose getRowData() stops the editing) it is left to
             * that one.
             */
            @Override
            public void setValueAt(Object value, int row, int column) {
                edits.put(row + "," + column, String.valueOf(value));
                fireTableCellUpdated(row, column);
                // the editor goes first: the command's getRowData() would stop it again
                table.removeEditor();
                if (!ProjectHolder.getCurrentProject().doc.isInTransaction()) {
                    PopupPositioner.getInstance().dispatch(new CommandEvent(ModelElementTableView.this,
                        0, "RequirementTableUpdate", null, 0));
                    reload();
                }
            }
        };
        table = new MatrixTable(tableModel);
        table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            @Override
            public java.awt.Component getTableCellRendererComponent(JTable t, Object value,
                    boolean selected, boolean focus, int row, int column) {
                return super.getTableCellRendererComponent(t,
                    getCellText(t.convertRowIndexToModel(row), t.convertColumnIndexToModel(column)),
                    selected, focus, row, column);
            }
        });
        table.setDefaultEditor(Object.class, new DefaultCellEditor(new JTextField()) {
            @Override
            public java.awt.Component getTableCellEditorComponent(JTable t, Object value,
                    boolean selected, int row, int column) {
                return super.getTableCellEditorComponent(t,
                    getCellText(t.convertRowIndexToModel(row), t.convertColumnIndexToModel(column)),
                    selected, row, column);
            }
        });
        // the editor's mode (the popup menu of the table) gets the table's mouse and key events
        forwardEvents(table);
        holder = new MatrixViewHolder(table);
        panel = new TableViewPanel(holder);
        // and those below its rows (the popup of an empty table)
        forwardEvents(table.getParent());
        reload();
        addComponent(new WindowComponent(panel));
        setBaseComponent(getComponent());
    }

    /** Reads the rows and visible columns again. */
    public void reload() {
        rows.clear();
        edits.clear();
        columns.clear();
        columns.add("");
        if (diagram != null) {
            List presentations = diagram.getPresentations();
            for (int i = 0; i < presentations.size(); i++) {
                if (presentations.get(i) instanceof IUPresentation
                        && ((IUPresentation) presentations.get(i)).getModel() != null) {
                    rows.add(presentations.get(i));
                }
            }
            if (diagram.isIdVisible()) {
                columns.add("ID");
            }
            if (diagram.isNameVisible()) {
                columns.add("Name");
            }
            if (diagram.isTextVisible()) {
                columns.add("Text");
            }
        }
        tableModel.setColumnIdentifiers(columns.toArray());
        tableModel.setRowCount(0);
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = new Object[columns.size()];
            java.util.Arrays.fill(row, rows.get(i));
            tableModel.addRow(row);
        }
        if (table.getColumnModel().getColumnCount() > 0) {
            table.getColumnModel().getColumn(0).setMaxWidth(20);
        }
    }

    private static String nonNull(String s) {
        return s != null ? s : "";
    }

    /** The text of the cell (model row and column): its edit, else the element's id, name or text. */
    private String getCellText(int row, int column) {
        String edited = (String) edits.get(row + "," + column);
        if (edited != null) {
            return edited;
        }
        if (row < 0 || row >= rows.size() || column <= 0 || column >= columns.size()) {
            return "";
        }
        UModelElement element = ((IUPresentation) rows.get(row)).getModel();
        Object kind = columns.get(column);
        if ("ID".equals(kind)) {
            return nonNull(JomtUtilities.getModelId(element));
        } else if ("Name".equals(kind)) {
            return nonNull(element.getNameString());
        }
        return nonNull(JomtUtilities.getModelText(element));
    }

    /**
     * The edited cells: for each row element the values of the visible columns (id, name, text).
     */
    public Map getRowData() {
        stopEditing();
        Map data = new LinkedHashMap();
        for (int i = 0; i < rows.size(); i++) {
            List values = new ArrayList();
            for (int j = 1; j < tableModel.getColumnCount(); j++) {
                values.add(getCellText(i, j));
            }
            data.put(((IUPresentation) rows.get(i)).getModel(), values);
        }
        return data;
    }

    // ------------------------------------------------------------------ model

    public UModelElementTable getTable() {
        return diagram;
    }

    public UModelElementTable getElementTable() {
        return diagram;
    }

    public UModelElementTable getModelElementTable() {
        return diagram;
    }

    public UModelElementTable getTableDiagram() {
        return diagram;
    }

    public UModelElementTable getTableModel() {
        return diagram;
    }

    public UModelElementTable getDiagram() {
        return diagram;
    }

    public UModelElementTable getObservable() {
        return diagram;
    }

    @Override
    public Object getModel() {
        return diagram;
    }

    @Override
    public Object getModelElement() {
        return diagram;
    }

    public String getTitle() {
        return diagram != null ? diagram.getNameString() : "";
    }

    @Override
    public String getViewTitle() {
        return getTitle();
    }

    // ------------------------------------------------------------------ parts

    public TableViewPanel getTableViewPanel() {
        initialize();
        return panel;
    }

    public TableViewPanel getTablePanel() {
        return getTableViewPanel();
    }

    public TableViewPanel getTableView() {
        return getTableViewPanel();
    }

    public MatrixViewHolder getViewHolder() {
        initialize();
        return holder;
    }

    /** The table's selection and cells; the cell being edited is a PastableCell (Edit > Paste). */
    @Override
    public Object getTableAccess() {
        return getViewHolder();
    }

    public UIView getCurrentUIView() {
        initialize();
        return new ModelHolder((TreeAccess) holder);
    }

    /** The popup menu of the table with the given resource key. */
    public PopupMenu createPopupMenu(String key) {
        return new PopupMenuFactory().create(key);
    }

    /** Shows the popup menu at the mouse position over the table. */
    public void setPopupMenu(IExObservable source, PopupMenu menu) {
        if (menu == null || table == null) {
            return;
        }
        java.awt.Point p = table.getMousePosition();
        menu.showAt(table, p != null ? p.x : 0, p != null ? p.y : 0);
    }

    // ------------------------------------------------------------------ printing

    public void setPrintMode(boolean printMode) {
        this.printMode = printMode;
    }

    public int computePageCount(int rowsPerPage) {
        initialize();
        return Math.max(1, (int) Math.ceil(rows.size() / (double) Math.max(1, rowsPerPage)));
    }

    public void setPageCount(int count) {
        pageCount = Math.max(1, count);
    }

    @Override
    public Printable getPrintable() {
        initialize();
        // a table made for printing, which no editor shows, is sized as it would be shown
        if (printMode) {
            table.setSize(table.getPreferredSize());
            table.getTableHeader().setSize(table.getTableHeader().getPreferredSize());
        }
        return table.getPrintable(JTable.PrintMode.FIT_WIDTH, null, null);
    }

    // ------------------------------------------------------------------ ActiveView

    @Override
    public Object[] getSelectedModels() {
        List selected = new ArrayList();
        int[] selectedRows = table != null ? table.getSelectedRows() : new int[0];
        for (int i = 0; i < selectedRows.length; i++) {
            selected.add(rows.get(selectedRows[i]));
        }
        return selected.toArray();
    }

    @Override
    public void commitEditing() {
        stopEditing();
    }

    @Override
    public void stopEditing() {
        if (table != null && table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    @Override
    protected java.awt.Container getFrameContent() {
        initialize();
        return panel;
    }

    @Override
    public void activate() {
        if (table != null) {
            table.requestFocusInWindow();
        }
    }

    @Override
    public void deactivate() {
        stopEditing();
    }

    @Override
    public void refresh() {
        if (table != null) {
            reload();
        }
    }
}
