package unnamed;

import JP.co.obnevio.caddies.er.UERDiagram;

/**
 * XMI peer of a diagram of the kind ERDiagram: written as a "ERDiagram" element.
 */
public class ERDiagramPeer extends BasicDiagramPeer {

    public ERDiagramPeer(UERDiagram target) {
        super(target);
        elementName = "ERDiagram";
    }
}
