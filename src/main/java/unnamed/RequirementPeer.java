package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;

/**
 * XMI peer of a presentation of the kind Requirement: written as a "RequirementPresentation" element.
 */
public class RequirementPeer extends LabelPresentationRules {

    public RequirementPeer(IRequirementPresentation target) {
        super(target);
        elementName = "RequirementPresentation";
    }
}
