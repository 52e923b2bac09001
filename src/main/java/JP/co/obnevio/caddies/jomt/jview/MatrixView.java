/*
 * Shows a UMatrixDiagram as a JTable whose rows and columns are the diagram's shown row and column
 * headers, each cell holding the value of the dependency found between the two headers' model
 * elements. initialize builds the table, the row-name list and the panel once, and most accessors
 * call it first. rebuild copies the headers into rowHeaders and columnHeaders, which CellModel and
 * getCellValue read, then refreshes the table while keeping column widths and selection. Typed
 * values go through SetMatrixValueCommand, and printing builds a separate table whose first column
 * holds the row names.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.ModelPeer;
import JP.co.obnevio.caddies.golf.view.swing.UIViewPeer;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jview.swing.MatrixPanel;
import JP.co.obnevio.caddies.jomt.jview.swing.MatrixViewPanel;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingViewContainer;
import JP.co.obnevio.caddies.jomt.view.ModelHolder;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import unnamed.ComponentAdapter;
import unnamed.MatrixTable;
import unnamed.MatrixViewHolder;
import unnamed.TreeAccess;
import unnamed.UIView;
import unnamed.ViewContext;
import unnamed.WindowComponent;

/**
 * The editor of a CRUD matrix: the row headers (model items) against the column headers
 * (function items), each cell showing the access value between the two elements.
 */
public class MatrixView extends AbstractElementView {

    /**
     * May be null. rebuild then leaves both header lists empty and getTitle returns an empty
     * string.
     */
    private final UMatrixDiagram diagram;

    private final ViewContext context;

    /**
     * Copies of the diagram's shown headers taken by rebuild. The cell model reads these lists
     * rather than the diagram, so the table shows the headers of the last rebuild or refresh.
     */
    private final List rowHeaders = new ArrayList();

    private final List columnHeaders = new ArrayList();

    private MatrixTable table;

    private MatrixViewHolder holder;

    private MatrixPanel panel;

    private JList rowHeaderList;

    private boolean crudEnabled = false;

    /**
     * Never below 1, because setPageCount clamps. calculatePageCount does not store its result
     * here.
     */
    private int pageCount = 1;

    public MatrixView(UMatrixDiagram diagram, ViewContext context) {
        super();
        this.diagram = diagram;
        this.context = context;
    }

    @Override
    protected UIViewPeer createUiViewPeer() {
        return new Peer();
    }

    /** Builds the table from the matrix. */
    public void initialize() {
        // This guard lets the many getters call initialize each time without building a second
        // table.
        if (table != null) {
            return;
        }
        table = new MatrixTable(new CellModel());
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setCellSelectionEnabled(true);
        // the editor modes (popup, CRUD keys) get the table's mouse and key events
        forwardEvents(table);
        holder = new MatrixViewHolder(table);
        panel = new MatrixPanel(holder);
        rowHeaderList = new JList();
        // The name list becomes the scroll pane's row header, so it scrolls vertically with the
        // table; rebuild sets its cell height.
        panel.getTablePane().setRowHeaderView(rowHeaderList);
        // rebuild has to run after table and rowHeaderList exist, since it fires the structure
        // change on the table and fills the list.
        rebuild();
        addComponent(new WindowComponent(panel));
        setBaseComponent(getComponent());
    }

    /** Reads the headers of the matrix again and redraws the table. */
    public void rebuild() {
        rowHeaders.clear();
        columnHeaders.clear();
        if (diagram != null) {
            rowHeaders.addAll(diagram.getShowRowHeaders());
            columnHeaders.addAll(diagram.getShowColumnHeaders());
        }
        if (table != null) {
            // Selection and columns are captured before fireTableStructureChanged, which makes the
            // columns again and would drop both.
            int[] selectedRows = table.getSelectedRows();
            int[] selectedColumns = table.getSelectedColumns();
            List shown = java.util.Collections.list(table.getColumnModel().getColumns());
            ((AbstractTableModel) table.getModel()).fireTableStructureChanged();
            // the columns made again keep the widths they were shown with (the user's)
            for (int i = 0; i < shown.size() && i < table.getColumnCount(); i++) {
                // Widths are matched by position: the i-th new column takes the i-th old width. If
                // a header is removed in the middle, the columns to its right take their old left
                // neighbours' widths.
                table.getColumnModel().getColumn(i)
                        .setPreferredWidth(((TableColumn) shown.get(i)).getPreferredWidth());
            }
            // the cells selected before stay selected (a value is set on the selection again and again)
            for (int i = 0; i < selectedRows.length; i++) {
                // Indices beyond the new size are dropped, for example a selected row 5 after the
                // matrix shrank to 4 rows.
                if (selectedRows[i] < table.getRowCount()) {
                    table.addRowSelectionInterval(selectedRows[i], selectedRows[i]);
                }
            }
            for (int i = 0; i < selectedColumns.length; i++) {
                if (selectedColumns[i] < table.getColumnCount()) {
                    table.addColumnSelectionInterval(selectedColumns[i], selectedColumns[i]);
                }
            }
            List names = new ArrayList();
            for (int i = 0; i < rowHeaders.size(); i++) {
                names.add(nameOf(rowHeaders.get(i)));
            }
            rowHeaderList.setListData(names.toArray());
            // A fixed list cell height equal to the table's row height keeps each name level with
            // its row.
            rowHeaderList.setFixedCellHeight(table.getRowHeight());
        }
    }

    /** The model element of a matrix header (a presentation), or null. */
    static UModelElement modelOf(Object header) {
        // Any header that is not a presentation gives null, which nameOf and getCellValue turn
        // into an empty string.
        return header instanceof IUPresentation ? ((IUPresentation) header).getModel() : null;
    }

    /** The name shown for a matrix header ("" when it has none). */
    static String nameOf(Object header) {
        UModelElement model = modelOf(header);
        return model != null && model.getNameString() != null ? model.getNameString() : "";
    }

    /** The value of a cell ("" when the two elements have none). */
    public String getCellValue(int row, int column) {
        // Out-of-range indices, including −1, give an empty string instead of throwing.
        if (row < 0 || row >= rowHeaders.size() || column < 0 || column >= columnHeaders.size()) {
            return "";
        }
        UModelElement rowModel = modelOf(rowHeaders.get(row));
        UModelElement columnModel = modelOf(columnHeaders.get(column));
        if (rowModel == null || columnModel == null) {
            return "";
        }
        // The column's element is passed first and the row's second. ClassifierTypes turns the
        // dependency found into its text, and no dependency means an empty cell.
        UDependency value = MatrixUtilities.getMatrixValueModel(columnModel, rowModel);
        return value != null ? ClassifierTypes.getMatrixValue(value) : "";
    }

    public int getRowCount() {
        return rowHeaders.size();
    }

    public int getColumnCount() {
        return columnHeaders.size();
    }

    public int[] getSelectedRows() {
        // Before initialize there is no table, so the selection is empty.
        return table != null ? table.getSelectedRows() : new int[0];
    }

    public int[] getSelectedColumns() {
        return table != null ? table.getSelectedColumns() : new int[0];
    }

    // ------------------------------------------------------------------ model

    public UMatrixDiagram getDiagram() {
        return diagram;
    }

    public UMatrixDiagram getMatrixDiagram() {
        return diagram;
    }

    public UMatrixDiagram getCurrentDiagram() {
        return diagram;
    }

    public UMatrixDiagram getObservable() {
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

    public SwingViewContainer getContainer() {
        initialize();
        return panel;
    }

    public SwingViewContainer getViewContainer() {
        return getContainer();
    }

    public MatrixViewPanel getViewPanel() {
        initialize();
        return panel;
    }

    public MatrixPanel getMatrixComponent() {
        initialize();
        return panel;
    }

    /** The view holding the table (for the select-all command). */
    public UIView getCurrentUIView() {
        initialize();
        // Each call wraps the holder in a new ModelHolder, so two calls return different objects.
        return new ModelHolder((TreeAccess) holder);
    }

    // ------------------------------------------------------------------ printing

    public void setCrudEnabled(boolean enabled) {
        crudEnabled = enabled;
    }

    public boolean isCrudEnabled() {
        return crudEnabled;
    }

    /** The number of pages the table needs with the format. */
    public int calculatePageCount(PageFormat format) {
        initialize();
        // Rows per page are the imageable height over the row height, at least 1. With height 720
        // and rows of 16 there are 45 per page, so 100 rows need ceil(2.22) = 3 pages. An empty
        // matrix still gives 1.
        double rows = Math.max(1, format.getImageableHeight() / Math.max(1, table.getRowHeight()));
        return Math.max(1, (int) Math.ceil(getRowCount() / rows));
    }

    public void setPageCount(int count) {
        // Zero or negative counts become 1.
        pageCount = Math.max(1, count);
    }

    public int getPageCount() {
        return pageCount;
    }

    public Printable getCrudPrintable() {
        initialize();
        // the table printed with its row header (the row names) as its first column
        JTable printed = new JTable(new AbstractTableModel() {

            @Override
            public int getRowCount() {
                return table.getRowCount();
            }

            @Override
            public int getColumnCount() {
                // One extra column: index 0 holds the row names, and every table column moves one
                // place to the right.
                return table.getColumnCount() + 1;
            }

            @Override
            public String getColumnName(int column) {
                return column == 0 ? "" : table.getColumnName(column - 1);
            }

            @Override
            public Object getValueAt(int row, int column) {
                return column == 0 ? rowHeaderList.getModel().getElementAt(row)
                        : table.getValueAt(row, column - 1);
            }
        });
        printed.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // The name column is as wide as the row-name list plus the gap between cells.
        printed.getColumnModel().getColumn(0).setPreferredWidth(rowHeaderList.getPreferredSize().width
                + printed.getIntercellSpacing().width);
        for (int i = 0; i < table.getColumnCount(); i++) {
            printed.getColumnModel().getColumn(i + 1)
                    .setPreferredWidth(table.getColumnModel().getColumn(i).getPreferredWidth());
        }
        // The printed table is not shown anywhere, so it is given its preferred size and laid out
        // here, and its header is sized so that it prints.
        printed.setSize(printed.getPreferredSize());
        // the columns take their widths (no editor lays the printed table out)
        printed.doLayout();
        printed.getTableHeader().setSize(printed.getTableHeader().getPreferredSize());
        // FIT_WIDTH scales the table down to the page width when it is wider; no header or footer
        // text is printed.
        return printed.getPrintable(JTable.PrintMode.FIT_WIDTH, null, null);
    }

    @Override
    public Printable getPrintable() {
        return getCrudPrintable();
    }

    // ------------------------------------------------------------------ ActiveView

    @Override
    public Object[] getSelectedModels() {
        // Only selected rows count. The result holds their row header objects, and selected
        // columns play no part.
        List selected = new ArrayList();
        int[] rows = getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] >= 0 && rows[i] < rowHeaders.size()) {
                selected.add(rowHeaders.get(rows[i]));
            }
        }
        return selected.toArray();
    }

    @Override
    public void commitEditing() {
        stopEditing();
    }

    @Override
    public void stopEditing() {
        // stopCellEditing commits the editor's text, which reaches CellModel.setValueAt.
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
            // Does nothing before initialize has built the table.
            table.requestFocusInWindow();
        }
    }

    @Override
    public void deactivate() {
        stopEditing();
    }

    @Override
    public void refresh() {
        rebuild();
    }

    /** The values of the cells. */
    private class CellModel extends AbstractTableModel {

        @Override
        public int getRowCount() {
            return rowHeaders.size();
        }

        @Override
        public int getColumnCount() {
            return columnHeaders.size();
        }

        @Override
        public String getColumnName(int column) {
            return nameOf(columnHeaders.get(column));
        }

        @Override
        public Object getValueAt(int row, int column) {
            return getCellValue(row, column);
        }

        /** Cells filled by the program are not typed into. */
        @Override
        public boolean isCellEditable(int row, int column) {
            // Cells that MatrixUtilities reports as automatic for this diagram refuse editing.
            return !MatrixUtilities.isAutoCell(diagram, row, column);
        }

        /** A value typed into a cell is set on it (as Set Matrix Value does on the selection). */
        @Override
        public void setValueAt(Object value, int row, int column) {
            // The command receives only a value, not the row or column, so this cell is first made
            // the only selection.
            table.changeSelection(row, column, false, false);
            JP.co.obnevio.caddies.jomt.jcontrol.SetMatrixValueCommand command =
                    new JP.co.obnevio.caddies.jomt.jcontrol.SetMatrixValueCommand();
            // A null value is sent as an empty string.
            command.setValue(value == null ? "" : value.toString());
            unnamed.PopupPositioner.getInstance().execute(command);
        }
    }

    /** The Swing peer: gives the table and its row header to the image export. */
    private class Peer extends ModelPeer implements RowHeaderTablePeer {

        @Override
        public ComponentAdapter getTableHolder() {
            // Both peer methods call initialize first, so an export before the editor was shown
            // still has a table and a name list.
            initialize();
            return holder;
        }

        @Override
        public ComponentAdapter getRowHeaderHolder() {
            initialize();
            // A new adapter over the name list is made on each call.
            return new ComponentAdapter(rowHeaderList) {
            };
        }
    }
}
