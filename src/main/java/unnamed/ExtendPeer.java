package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;

/**
 * XMI peer of a presentation of the kind Extend: written as a "ExtendPresentation" element.
 */
public class ExtendPeer extends BinaryRelationPresentationAdapter {

    public ExtendPeer(IExtendPresentation target) {
        super(target);
        elementName = "ExtendPresentation";
    }
}
