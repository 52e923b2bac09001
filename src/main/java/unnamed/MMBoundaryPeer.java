package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;

/**
 * XMI peer of a presentation of the kind MMBoundary: written as a "MMBoundaryPresentation" element.
 */
public class MMBoundaryPeer extends PresentationRules {

    public MMBoundaryPeer(IMMBoundaryPresentation target) {
        super(target);
        elementName = "MMBoundaryPresentation";
    }
}
