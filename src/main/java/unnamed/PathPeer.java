package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;

/**
 * XMI peer of a presentation of the kind Path: written as a "PathPresentation" element.
 */
public class PathPeer extends PresentationRules {

    public PathPeer(IPathPresentation target) {
        super(target);
        elementName = "PathPresentation";
    }
}
