package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;

/**
 * XMI peer of a presentation of the kind Generalization: written as a "GeneralizationPresentation" element.
 */
public class GeneralizationPeer extends BinaryRelationPresentationAdapter {

    public GeneralizationPeer(IGeneralizationPresentation target) {
        super(target);
        elementName = "GeneralizationPresentation";
    }
}
