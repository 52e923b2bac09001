package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;

/**
 * XMI peer of a presentation of the kind ContainmentGroup: written as a "ContainmentGroupPresentation" element.
 */
public class ContainmentGroupPeer extends PresentationRules {

    public ContainmentGroupPeer(IContainmentGroupPresentation target) {
        super(target);
        elementName = "ContainmentGroupPresentation";
    }
}
