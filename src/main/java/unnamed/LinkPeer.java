package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;

/**
 * XMI peer of a presentation of the kind Link: written as a "LinkPresentation" element.
 */
public class LinkPeer extends BinaryRelationPresentationAdapter {

    public LinkPeer(ILinkPresentation target) {
        super(target);
        elementName = "LinkPresentation";
    }
}
