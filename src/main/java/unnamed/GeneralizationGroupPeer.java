package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;

/**
 * XMI peer of a presentation of the kind GeneralizationGroup: written as a "GeneralizationGroupPresentation" element.
 */
public class GeneralizationGroupPeer extends PresentationRules {

    public GeneralizationGroupPeer(IGeneralizationGroupPresentation target) {
        super(target);
        elementName = "GeneralizationGroupPresentation";
    }
}
