package unnamed;

import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

/**
 * XMI peer of a diagram of the kind MatrixDiagram: written as a "MatrixDiagram" element.
 */
public class MatrixDiagramPeer extends BasicDiagramPeer {

    public MatrixDiagramPeer(UMatrixDiagram target) {
        super(target);
        elementName = "MatrixDiagram";
    }
}
