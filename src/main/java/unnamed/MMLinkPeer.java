package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;

/**
 * XMI peer of a presentation of the kind MMLink: written as a "MMLinkPresentation" element.
 */
public class MMLinkPeer extends BinaryRelationPresentationAdapter {

    public MMLinkPeer(IMMLinkPresentation target) {
        super(target);
        elementName = "MMLinkPresentation";
    }
}
