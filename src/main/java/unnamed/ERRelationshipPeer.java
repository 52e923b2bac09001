package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;

/**
 * XMI peer of a presentation of the kind ERRelationship: written as a "ERRelationshipPresentation" element.
 */
public class ERRelationshipPeer extends BinaryRelationPresentationAdapter {

    public ERRelationshipPeer(IERRelationshipPresentation target) {
        super(target);
        elementName = "ERRelationshipPresentation";
    }
}
