package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;

/**
 * XMI peer of a presentation of the kind Include: written as a "IncludePresentation" element.
 */
public class IncludePeer extends BinaryRelationPresentationAdapter {

    public IncludePeer(IIncludePresentation target) {
        super(target);
        elementName = "IncludePresentation";
    }
}
