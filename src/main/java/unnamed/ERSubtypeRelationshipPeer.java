package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;

/**
 * XMI peer of a presentation of the kind ERSubtypeRelationship: written as a "ERSubtypeRelationshipPresentation" element.
 */
public class ERSubtypeRelationshipPeer extends BinaryRelationPresentationAdapter {

    public ERSubtypeRelationshipPeer(IERSubtypeRelationshipPresentation target) {
        super(target);
        elementName = "ERSubtypeRelationshipPresentation";
    }
}
