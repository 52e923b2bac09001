package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IGroupPresentation;

/**
 * XMI peer of a presentation of the kind Group: written as a "GroupPresentation" element.
 */
public class GroupPeer extends PresentationRules {

    public GroupPeer(IGroupPresentation target) {
        super(target);
        elementName = "GroupPresentation";
    }
}
