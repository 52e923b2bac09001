package JP.co.obnevio.caddies.matrix;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.HeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITotalHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TotalHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ValueCellPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependencyImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Helpers of the matrix (CRUD) diagrams.
 *
 * <p>A matrix value is a hidden dependency (not owned by a namespace) from the row element
 * (client) to the column element (supplier) whose tagged value "matrix_access_type" is the text of
 * the cell ("CR", "x"...). Its value cells on every matrix showing that row and column have the
 * dependency as model.</p>
 *
 * <p>Automatic cells are not edited: the cells of a total row or column (header
 * ITotalHeaderCellPresentation, style "matrix.total_type": 1 = count of the non-empty cells,
 * 2 = sum = the distinct letters of the cells, C R U D first) and, when the matrix has the style
 * "matrix.auto_set_value_for_diagram_cell" = true, the diagram cells (row or column element is a
 * diagram): the sum of the values between the other element and the elements shown on the
 * diagram. Their text is the label of the value cell.</p>
 *
 * <p>Arrays of value cells are in column order: values[c * rows + r].</p>
 */
public class MatrixUtilities {

    /** Tag holding the text of a matrix value. */
    public static final String MATRIX_VALUE_TAG = "matrix_access_type";

    /** Style of a total header: 1 count, 2 sum. */
    public static final String TOTAL_TYPE_STYLE = "matrix.total_type";

    /** Style of a matrix: diagram cells are computed. */
    public static final String AUTO_DIAGRAM_CELL_STYLE = "matrix.auto_set_value_for_diagram_cell";

    public static final int TOTAL_NONE = 0;
    public static final int TOTAL_COUNT = 1;
    public static final int TOTAL_SUM = 2;

    private static final String CRUD = "CRUD";

    private MatrixUtilities() {
    }

    // ------------------------------------------------------------------ matrix values

    /** The matrix value between the row element (client) and the column element (supplier), or null. */
    public static UDependency getMatrixValueModel(UModelElement column, UModelElement row) {
        if (column == null || row == null) {
            return null;
        }
        for (Iterator it = row.getClientDependencys().iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof UDependency)) {
                continue;
            }
            UDependency d = (UDependency) o;
            if (d.getSupplier().contains(column) && isMatrixValue(d)) {
                return d;
            }
        }
        return null;
    }

    /** Whether the dependency holds a matrix value. */
    public static boolean isMatrixValue(UDependency dependency) {
        return dependency != null && dependency.getTaggedValue(MATRIX_VALUE_TAG) != null;
    }

    /** The text of the matrix value; "" for none. */
    public static String getMatrixValue(UDependency dependency) {
        if (dependency == null) {
            return "";
        }
        UTaggedValue tv = dependency.getTaggedValue(MATRIX_VALUE_TAG);
        return tv == null || tv.getValue() == null || tv.getValue().getBody() == null ? "" : tv.getValue().getBody();
    }

    /** Creates the matrix value (hidden dependency) from the row element to the column element. */
    public static UDependency createMatrixValue(EntityStore store, UModelElement row, UModelElement column, String value) {
        UDependencyImp d = new UDependencyImp();
        if (store != null) {
            store.addEntity(d);
        }
        SimpleDependency sd = new SimpleDependency(store, d);
        sd.setIsHiddenDependency(true);
        sd.setClient(row);
        sd.setSupplier(column);
        sd.setTaggedValue(MATRIX_VALUE_TAG, value == null ? "" : value);
        return d;
    }

    /**
     * Makes the matrix value the model of the value cells of every matrix of the store whose row
     * header shows the row element and column header the column element.
     */
    public static void setForAllCells(EntityStore store, UModelElement row, UModelElement column, UDependency value) {
        for (Iterator it = getMatrixDiagrams(store).iterator(); it.hasNext();) {
            UMatrixDiagram m = (UMatrixDiagram) it.next();
            for (Iterator r = m.getRowHeaders().iterator(); r.hasNext();) {
                IUPresentation rh = (IUPresentation) r.next();
                if (rh.getModel() != row) {
                    continue;
                }
                for (Iterator c = m.getColumnHeaders().iterator(); c.hasNext();) {
                    IUPresentation ch = (IUPresentation) c.next();
                    if (ch.getModel() != column) {
                        continue;
                    }
                    IUPresentation cell = m.getValueCell(rh, ch);
                    if (cell != null && cell.getModel() != value) {
                        if (cell.getModel() != null) {
                            cell.getModel().removePresentation(cell);
                        }
                        cell.setModel(value);
                        value.addPresentation(cell);
                    }
                }
            }
        }
    }

    /** The matrix diagrams of the store. */
    public static List getMatrixDiagrams(EntityStore store) {
        List result = new ArrayList();
        if (store == null) {
            return result;
        }
        for (Iterator it = store.entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UMatrixDiagram) {
                result.add(o);
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ headers

    /**
     * The headers for the items (header presentations are kept, model elements get a new header),
     * followed by a total header when totalType is not TOTAL_NONE. The headers are put on the
     * matrix by SimpleMatrixDiagram.createDiagram / setHeaderAndValuePresentation.
     */
    public static List setTotalPresentation(EntityStore store, UMatrixDiagram diagram, List items, int totalType) {
        List result = new ArrayList();
        if (items != null) {
            for (Iterator it = items.iterator(); it.hasNext();) {
                Object item = it.next();
                if (item instanceof ITotalHeaderCellPresentation) {
                    continue;
                }
                if (item instanceof IUPresentation) {
                    result.add(item);
                } else {
                    UModelElement element = item instanceof UModelElement ? (UModelElement) item
                            : findElement(store, item == null ? null : item.toString());
                    if (element != null) {
                        HeaderCellPresentation h = new HeaderCellPresentation();
                        h.setModel(element);
                        result.add(h);
                    }
                }
            }
        }
        if (totalType != TOTAL_NONE) {
            TotalHeaderCellPresentation total = new TotalHeaderCellPresentation();
            total.addStyleMap(TOTAL_TYPE_STYLE, String.valueOf(totalType));
            result.add(total);
        }
        return result;
    }

    /** The model element of the store with the full name ("a::b::C") or name, or null. */
    public static UModelElement findElement(EntityStore store, String name) {
        if (store == null || name == null || name.length() == 0) {
            return null;
        }
        UModelElement byName = null;
        for (Iterator it = store.entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof UModelElement) || o instanceof UDependency) {
                continue;
            }
            UModelElement e = (UModelElement) o;
            if (name.equals(fullName(e))) {
                return e;
            }
            if (byName == null && name.equals(e.getNameString())) {
                byName = e;
            }
        }
        return byName;
    }

    private static String fullName(UModelElement e) {
        StringBuilder sb = new StringBuilder(e.getNameString() == null ? "" : e.getNameString());
        for (UModelElement ns = e.getNamespace(); ns != null && ns.getNamespace() != null; ns = ns.getNamespace()) {
            sb.insert(0, ns.getNameString() + "::");
        }
        return sb.toString();
    }

    /** The total type of a header (TOTAL_NONE for a header that is not a total). */
    public static int getTotalType(IUPresentation header) {
        if (!(header instanceof ITotalHeaderCellPresentation)) {
            return TOTAL_NONE;
        }
        String v = header.getStyleMapFromKey(TOTAL_TYPE_STYLE);
        try {
            return v == null ? TOTAL_COUNT : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return TOTAL_COUNT;
        }
    }

    // ------------------------------------------------------------------ value cells

    /**
     * New value cells for the columns x rows (column order), each bound to the matrix value of its
     * row and column elements and showing it.
     */
    public static IUPresentation[] createValueCellPresentationsInDemo(EntityStore store, IUPresentation[] columns,
            IUPresentation[] rows) {
        IUPresentation[] values = new IUPresentation[columns.length * rows.length];
        for (int c = 0; c < columns.length; c++) {
            for (int r = 0; r < rows.length; r++) {
                values[c * rows.length + r] = newValueCell(rows[r], columns[c]);
            }
        }
        return values;
    }

    /**
     * The value cells for the columns x rows (column order): the matrix's cell of the same row and
     * column elements when it has one, else a new one.
     */
    public static IUPresentation[] getValueCellPresentationsInDemo(EntityStore store, UMatrixDiagram diagram,
            IUPresentation[] columns, IUPresentation[] rows) {
        IUPresentation[] values = new IUPresentation[columns.length * rows.length];
        for (int c = 0; c < columns.length; c++) {
            for (int r = 0; r < rows.length; r++) {
                IUPresentation cell = diagram == null ? null : diagram.getValueCell(rows[r], columns[c]);
                values[c * rows.length + r] = cell != null ? cell : newValueCell(rows[r], columns[c]);
            }
        }
        return values;
    }

    private static IUPresentation newValueCell(IUPresentation row, IUPresentation column) {
        ValueCellPresentation cell = new ValueCellPresentation();
        UDependency value = getMatrixValueModel(column.getModel(), row.getModel());
        if (value != null) {
            cell.setModel(value);
            cell.setLabel(getMatrixValue(value));
        }
        return cell;
    }

    /** Whether the cell of the matrix (shown row and column) is computed. */
    public static boolean isAutoCell(UMatrixDiagram matrix, int row, int column) {
        if (matrix == null) {
            return false;
        }
        return isAutoCell(matrix, matrix.getRowHeader(row), matrix.getColumnHeader(column));
    }

    private static boolean isAutoCell(UMatrixDiagram matrix, IUPresentation row, IUPresentation column) {
        if (row instanceof ITotalHeaderCellPresentation || column instanceof ITotalHeaderCellPresentation) {
            return true;
        }
        return isAutoSetValueForDiagramCell(matrix) && isDiagramCell(row, column);
    }

    /** Whether one of the headers shows a diagram. */
    public static boolean isDiagramCell(IUPresentation row, IUPresentation column) {
        return (row != null && row.getModel() instanceof UDiagram)
                || (column != null && column.getModel() instanceof UDiagram);
    }

    /** Whether the diagram cells of the matrix are computed. */
    public static boolean isAutoSetValueForDiagramCell(UMatrixDiagram matrix) {
        return matrix != null && "true".equals(matrix.getStyleMapFromKey(AUTO_DIAGRAM_CELL_STYLE));
    }

    /** The text of a cell: the label of a computed cell, else its matrix value. */
    public static String getCellValue(UMatrixDiagram matrix, IUPresentation row, IUPresentation column) {
        if (isAutoCell(matrix, row, column)) {
            IUPresentation cell = matrix.getValueCell(row, column);
            return cell instanceof IValueCellPresentation ? nullToEmpty(((IValueCellPresentation) cell).getLabel()) : "";
        }
        return getMatrixValue(getMatrixValueModel(column.getModel(), row.getModel()));
    }

    /**
     * Recomputes a computed cell. The second argument is not used (kept for the callers: pass
     * null).
     */
    public static void updateAutoCellValue(IValueCellPresentation cell, Object unused) {
        if (cell == null || !(cell.getDiagram() instanceof UMatrixDiagram)) {
            return;
        }
        UMatrixDiagram m = (UMatrixDiagram) cell.getDiagram();
        for (int r = 0; r < m.getRowCount(); r++) {
            for (int c = 0; c < m.getColumnCount(); c++) {
                if (m.getShowValueCell(r, c) == cell) {
                    updateCell(m, m.getRowHeader(r), m.getColumnHeader(c), cell);
                    return;
                }
            }
        }
    }

    /** Recomputes the computed cells of every matrix one of the presentations is on. */
    public static void updateAllAutoCellValues(EntityStore store, Collection presentations) {
        Set matrices = new LinkedHashSet();
        if (presentations != null) {
            for (Iterator it = presentations.iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof IUPresentation && ((IUPresentation) o).getDiagram() instanceof UMatrixDiagram) {
                    matrices.add(((IUPresentation) o).getDiagram());
                } else if (o instanceof UMatrixDiagram) {
                    matrices.add(o);
                }
            }
        }
        for (Iterator it = matrices.iterator(); it.hasNext();) {
            updateAllAutoCellValues((UMatrixDiagram) it.next());
        }
    }

    /** Recomputes the computed cells of the matrix: diagram cells first, then the totals. */
    public static void updateAllAutoCellValues(UMatrixDiagram m) {
        boolean diagramCells = isAutoSetValueForDiagramCell(m);
        for (int pass = 0; pass < 2; pass++) {
            for (int r = 0; r < m.getRowCount(); r++) {
                for (int c = 0; c < m.getColumnCount(); c++) {
                    IUPresentation rh = m.getRowHeader(r);
                    IUPresentation ch = m.getColumnHeader(c);
                    boolean total = rh instanceof ITotalHeaderCellPresentation || ch instanceof ITotalHeaderCellPresentation;
                    if ((pass == 0 && !total && diagramCells && isDiagramCell(rh, ch)) || (pass == 1 && total)) {
                        IUPresentation cell = m.getValueCell(rh, ch);
                        if (cell instanceof IValueCellPresentation) {
                            updateCell(m, rh, ch, (IValueCellPresentation) cell);
                        }
                    }
                }
            }
        }
    }

    private static void updateCell(UMatrixDiagram m, IUPresentation row, IUPresentation column, IValueCellPresentation cell) {
        String value;
        boolean rowTotal = row instanceof ITotalHeaderCellPresentation;
        boolean columnTotal = column instanceof ITotalHeaderCellPresentation;
        if (rowTotal || columnTotal) {
            List values = new ArrayList();
            for (int r = 0; r < m.getRowCount(); r++) {
                IUPresentation rh = m.getRowHeader(r);
                if (rh instanceof ITotalHeaderCellPresentation || (!rowTotal && rh != row)) {
                    continue;
                }
                for (int c = 0; c < m.getColumnCount(); c++) {
                    IUPresentation ch = m.getColumnHeader(c);
                    if (ch instanceof ITotalHeaderCellPresentation || (!columnTotal && ch != column)) {
                        continue;
                    }
                    values.add(getCellValue(m, rh, ch));
                }
            }
            int type = rowTotal ? getTotalType(row) : getTotalType(column);
            value = type == TOTAL_SUM ? sum(values) : count(values);
        } else {
            value = getDiagramCellValue(row.getModel(), column.getModel());
        }
        if (!value.equals(cell.getLabel())) {
            cell.setLabel(value);
        }
    }

    /** The sum of the values between the element and the elements shown on the diagram. */
    private static String getDiagramCellValue(UModelElement rowElement, UModelElement columnElement) {
        List values = new ArrayList();
        if (rowElement instanceof UDiagram) {
            for (Iterator it = shownElements((UDiagram) rowElement).iterator(); it.hasNext();) {
                values.add(getMatrixValue(getMatrixValueModel(columnElement, (UModelElement) it.next())));
            }
        } else if (columnElement instanceof UDiagram) {
            for (Iterator it = shownElements((UDiagram) columnElement).iterator(); it.hasNext();) {
                values.add(getMatrixValue(getMatrixValueModel((UModelElement) it.next(), rowElement)));
            }
        }
        return sum(values);
    }

    private static List shownElements(UDiagram diagram) {
        List result = new ArrayList();
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            UModelElement m = ((IUPresentation) it.next()).getModel();
            if (m != null && m != diagram && !result.contains(m)) {
                result.add(m);
            }
        }
        return result;
    }

    /** The number of non-empty values. */
    private static String count(List values) {
        int n = 0;
        for (Iterator it = values.iterator(); it.hasNext();) {
            String v = (String) it.next();
            if (v != null && v.trim().length() > 0) {
                n++;
            }
        }
        return n == 0 ? "" : String.valueOf(n);
    }

    /** The distinct characters of the values: C, R, U, D first (in that order), then the others in order of appearance. */
    private static String sum(List values) {
        StringBuilder all = new StringBuilder();
        for (Iterator it = values.iterator(); it.hasNext();) {
            String v = (String) it.next();
            if (v != null) {
                all.append(v.trim());
            }
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < CRUD.length(); i++) {
            char ch = CRUD.charAt(i);
            if (all.indexOf(String.valueOf(ch)) >= 0 || all.indexOf(String.valueOf(Character.toLowerCase(ch))) >= 0) {
                result.append(ch);
            }
        }
        for (int i = 0; i < all.length(); i++) {
            char ch = all.charAt(i);
            if (CRUD.indexOf(Character.toUpperCase(ch)) < 0 && !Character.isWhitespace(ch) && ch != ','
                    && result.indexOf(String.valueOf(ch)) < 0) {
                result.append(ch);
            }
        }
        return result.toString();
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
