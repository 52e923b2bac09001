package JP.co.obnevio.caddies.matrix;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implementation of UMatrixDiagram: a matrix of row headers and column headers (presentations
 * of model elements) whose cells are value cell presentations. The cells are kept in a map whose
 * key is "rowId,columnId", the ids of the model elements of the two headers.
 */
public class UMatrixDiagramImp extends UDiagramImp implements UMatrixDiagram {

    private static final long serialVersionUID = 1L;

    private List rowHeadersList = newList();
    private List columnHeadersList = newList();
    private HashMap valueCellMap = new HashMap();

    @Override
    public int getRowCount() {
        return rowHeadersList.size();
    }

    @Override
    public int getColumnCount() {
        return columnHeadersList.size();
    }

    @Override
    public List getRowHeaders() {
        return rowHeadersList;
    }

    @Override
    public IUPresentation getRowHeader(int row) {
        return row >= 0 && row < rowHeadersList.size() ? (IUPresentation) rowHeadersList.get(row) : null;
    }

    @Override
    public List getColumnHeaders() {
        return columnHeadersList;
    }

    @Override
    public IUPresentation getColumnHeader(int column) {
        return column >= 0 && column < columnHeadersList.size()
                ? (IUPresentation) columnHeadersList.get(column) : null;
    }

    /** The row headers in the order they are shown. */
    @Override
    public List getShowRowHeaders() {
        return new ArrayList(rowHeadersList);
    }

    /** The column headers in the order they are shown. */
    @Override
    public List getShowColumnHeaders() {
        return new ArrayList(columnHeadersList);
    }

    @Override
    public Map getValueCellMap() {
        return valueCellMap;
    }

    @Override
    public IUPresentation getValueCell(IUPresentation rowHeader, IUPresentation columnHeader) {
        if (rowHeader == null || columnHeader == null) {
            return null;
        }
        return (IUPresentation) valueCellMap.get(key(rowHeader, columnHeader));
    }

    @Override
    public IUPresentation getShowValueCell(int row, int column) {
        return getValueCell(getRowHeader(row), getColumnHeader(column));
    }

    @Override
    public void addShowValueCell(int row, int column, IUPresentation cell) {
        IUPresentation r = getRowHeader(row);
        IUPresentation c = getColumnHeader(column);
        if (r == null || c == null) {
            return;
        }
        modify();
        valueCellMap.put(key(r, c), cell);
    }

    /** The value cells: the presentations of the matrix that are not headers. */
    @Override
    public List getAllValueCellPss() {
        List result = new ArrayList();
        for (Iterator it = getPresentations().iterator(); it.hasNext();) {
            Object p = it.next();
            if (!rowHeadersList.contains(p) && !columnHeadersList.contains(p)) {
                result.add(p);
            }
        }
        return result;
    }

    /** Sets the headers (used when the matrix is created or edited). */
    public void setHeaders(List rows, List columns) {
        modify();
        rowHeadersList = new ArrayList(rows);
        columnHeadersList = new ArrayList(columns);
    }

    /** Sets the value cell of a row header and a column header. */
    public void putValueCell(IUPresentation rowHeader, IUPresentation columnHeader, IUPresentation cell) {
        modify();
        valueCellMap.put(key(rowHeader, columnHeader), cell);
    }

    /** Removes all headers and cells. */
    public void clearMatrix() {
        modify();
        rowHeadersList.clear();
        columnHeadersList.clear();
        valueCellMap.clear();
    }

    private static String key(IUPresentation row, IUPresentation column) {
        return idOf(row) + "," + idOf(column);
    }

    private static String idOf(IUPresentation header) {
        return header.getModel() != null ? header.getModel().getId() : header.getId();
    }

    /** The row header shown at the given table row (null when there is none). */
    @Override
    public IUPresentation getShowRowHeader(int row) {
        List shown = getShowRowHeaders();
        return row >= 0 && row < shown.size() ? (IUPresentation) shown.get(row) : null;
    }
}
