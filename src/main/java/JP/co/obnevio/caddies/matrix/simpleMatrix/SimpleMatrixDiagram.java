package JP.co.obnevio.caddies.matrix.simpleMatrix;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.HeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.UMatrixDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * Editing helper of a matrix diagram: its row and column headers and its value cells. The
 * value cells are given in column order: the cell of row r and column c is values[c * rows + r].
 */
public class SimpleMatrixDiagram extends SimpleDiagram {

    public SimpleMatrixDiagram() {
    }

    public SimpleMatrixDiagram(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleMatrixDiagram(EntityStore entityStore, UDiagram diagram) {
        super(entityStore, diagram);
    }

    @Override
    protected UDiagramImp newDiagram() {
        return new UMatrixDiagramImp();
    }

    private UMatrixDiagramImp matrix() {
        return (UMatrixDiagramImp) diagram;
    }

    /** Creates a matrix in the namespace with the headers and value cells. */
    public UDiagram createDiagram(UNamespace namespace, IUPresentation[] rows, IUPresentation[] columns,
            IUPresentation[] values) {
        UDiagram d = createDiagram(namespace);
        setDiagramType("Matrix");
        setHeaderAndValuePresentation(rows, columns, values);
        return d;
    }

    /** Puts the headers and the value cells on the matrix (values in column order). */
    public void setHeaderAndValuePresentation(IUPresentation[] rows, IUPresentation[] columns,
            IUPresentation[] values) {
        matrix().setHeaders(Arrays.asList(rows), Arrays.asList(columns));
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] instanceof IHeaderCellPresentation && ((IHeaderCellPresentation) rows[i]).isColumnHeader()) {
                ((IHeaderCellPresentation) rows[i]).setColumnHeader(false);
            }
            put(rows[i]);
        }
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] instanceof IHeaderCellPresentation && !((IHeaderCellPresentation) columns[i]).isColumnHeader()) {
                ((IHeaderCellPresentation) columns[i]).setColumnHeader(true);
            }
            put(columns[i]);
        }
        for (int c = 0; c < columns.length; c++) {
            for (int r = 0; r < rows.length; r++) {
                int k = c * rows.length + r;
                if (values != null && k < values.length && values[k] != null) {
                    put(values[k]);
                    matrix().putValueCell(rows[r], columns[c], values[k]);
                }
            }
        }
    }

    private void put(IUPresentation p) {
        if (!diagram.getPresentations().contains(p)) {
            try {
                addPresentation(p, p.getModel());
            } catch (IllegalModelTypeException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Removes all headers and value cells (and their presentations) from the matrix. */
    public void clear() {
        Object[] all = diagram.getPresentations().toArray();
        for (int i = 0; i < all.length; i++) {
            removePresentation((IUPresentation) all[i]);
        }
        matrix().clearMatrix();
    }

    /**
     * Adds a row header for the element, below the parent header (null: at the top level);
     * null when the element cannot head a row.
     */
    public IHeaderCellPresentation createHeaderCellPresentation(IHeaderCellPresentation parent, UModelElement element) {
        if (element == null) {
            return null;
        }
        HeaderCellPresentation h = new HeaderCellPresentation();
        h.setColumnHeader(false);
        h.setParent(parent);
        try {
            addPresentation(h, element);
        } catch (IllegalModelTypeException e) {
            return null;
        }
        java.util.List rows = new ArrayList(matrix().getRowHeaders());
        int at = parent == null ? rows.size() : lastDescendant(rows, parent) + 1;
        rows.add(at, h);
        matrix().setHeaders(rows, matrix().getColumnHeaders());
        return h;
    }

    private static int lastDescendant(java.util.List rows, IHeaderCellPresentation parent) {
        int last = rows.indexOf(parent);
        for (int i = last + 1; i < rows.size(); i++) {
            IHeaderCellPresentation h = (IHeaderCellPresentation) rows.get(i);
            for (IHeaderCellPresentation p = h.getParent(); p != null; p = p.getParent()) {
                if (p == parent) {
                    last = i;
                    break;
                }
            }
        }
        return last;
    }

    /** Recomputes every automatic cell of the matrix. */
    public void updateAllAutoCellValues() {
        MatrixUtilities.updateAllAutoCellValues(entityStore, diagram.getPresentations());
    }

    /** Adds the display settings to the matrix's style map. */
    public void addStyleMap(Map styles) {
        if (styles == null) {
            return;
        }
        for (Iterator it = styles.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            diagram.addStyleMap(String.valueOf(e.getKey()), e.getValue() == null ? null : e.getValue().toString());
        }
    }

    /** Checks that every cell of the matrix is on it. */
    @Override
    public void validate() {
        super.validate();
        for (Iterator it = ((UMatrixDiagram) diagram).getValueCellMap().values().iterator(); it.hasNext();) {
            if (!diagram.getPresentations().contains(it.next())) {
                errorMsg(diagram, "value cell is not on the matrix");
            }
        }
    }
}
