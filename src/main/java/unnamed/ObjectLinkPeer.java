package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;

/**
 * XMI peer of a presentation of the kind ObjectLink: written as a "ObjectLinkPresentation" element.
 */
public class ObjectLinkPeer extends BinaryRelationPresentationAdapter {

    public ObjectLinkPeer(IObjectLinkPresentation target) {
        super(target);
        elementName = "ObjectLinkPresentation";
    }
}
