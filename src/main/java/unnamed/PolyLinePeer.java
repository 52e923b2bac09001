package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;

/**
 * XMI peer of a presentation of the kind PolyLine: written as a "PolyLinePresentation" element.
 */
public class PolyLinePeer extends PresentationRules {

    public PolyLinePeer(IPolyLinePresentation target) {
        super(target);
        elementName = "PolyLinePresentation";
    }
}
