package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IJunctionPointPresentation;

/**
 * XMI peer of a presentation of the kind JunctionPoint: written as a "JunctionPointPresentation" element.
 */
public class JunctionPointPeer extends LabelPresentationRules {

    public JunctionPointPeer(IJunctionPointPresentation target) {
        super(target);
        elementName = "JunctionPointPresentation";
    }
}
