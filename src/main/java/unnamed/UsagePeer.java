package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;

/**
 * XMI peer of a presentation of the kind Usage: written as a "UsagePresentation" element.
 */
public class UsagePeer extends BinaryRelationPresentationAdapter {

    public UsagePeer(IUsagePresentation target) {
        super(target);
        elementName = "UsagePresentation";
    }
}
