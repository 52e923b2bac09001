package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;

/**
 * XMI peer of a presentation of the kind BinaryRelation: written as a "BinaryRelationPresentation" element.
 */
public class BinaryRelationPeer extends BinaryRelationPresentationAdapter {

    public BinaryRelationPeer(IBinaryRelationPresentation target) {
        super(target);
        elementName = "BinaryRelationPresentation";
    }
}
