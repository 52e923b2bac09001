package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipGroupPresentation;

/**
 * XMI peer of a presentation of the kind ERSubtypeRelationshipGroup: written as a "ERSubtypeRelationshipGroupPresentation" element.
 */
public class ERSubtypeRelationshipGroupPeer extends PresentationRules {

    public ERSubtypeRelationshipGroupPeer(IERSubtypeRelationshipGroupPresentation target) {
        super(target);
        elementName = "ERSubtypeRelationshipGroupPresentation";
    }
}
