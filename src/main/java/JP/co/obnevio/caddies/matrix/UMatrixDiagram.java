/*
 * A matrix diagram holds ordered lists of row and column headers, and value cells that are found
 * either by a pair of headers or by row and column index.
 */
package JP.co.obnevio.caddies.matrix;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import java.util.List;
import java.util.Map;

/**
 * UMatrixDiagram.
 */
public interface UMatrixDiagram extends UDiagram {

    int getRowCount();

    int getColumnCount();

    List getRowHeaders();

    IUPresentation getRowHeader(int row);

    List getColumnHeaders();

    IUPresentation getColumnHeader(int column);

    List getShowRowHeaders();

    List getShowColumnHeaders();

    Map getValueCellMap();

    IUPresentation getValueCell(IUPresentation rowHeader, IUPresentation columnHeader);

    /**
     * The cell at the headers of these indexes; in UMatrixDiagramImp an index out of range gives
     * null.
     */
    IUPresentation getShowValueCell(int row, int column);

    void addShowValueCell(int row, int column, IUPresentation cell);

    List getAllValueCellPss();

    /** The row header shown at the given table row. */
    IUPresentation getShowRowHeader(int row);
}
