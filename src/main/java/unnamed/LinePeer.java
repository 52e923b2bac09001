package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;

/**
 * XMI peer of a presentation of the kind Line: written as a "LinePresentation" element.
 */
public class LinePeer extends PresentationRules {

    public LinePeer(ILinePresentation target) {
        super(target);
        elementName = "LinePresentation";
    }
}
