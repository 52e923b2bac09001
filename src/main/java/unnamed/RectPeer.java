package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * XMI peer of a presentation of the kind Rect: written as a "RectPresentation" element.
 */
public class RectPeer extends PresentationRules {

    public RectPeer(IRectPresentation target) {
        super(target);
        elementName = "RectPresentation";
    }
}
