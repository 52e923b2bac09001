package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.IMatrixDiagram;

/**
 * The API view of a matrix (CRUD) diagram.
 */
public class MatrixAdapter extends DiagramWrapper implements IMatrixDiagram {

    public MatrixAdapter(UDiagram element) {
        super(element);
    }
}
