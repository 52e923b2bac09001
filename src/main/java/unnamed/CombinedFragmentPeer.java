package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;

/**
 * XMI peer of a presentation of the kind CombinedFragment: written as a "CombinedFragmentPresentation" element.
 */
public class CombinedFragmentPeer extends LabelPresentationRules {

    public CombinedFragmentPeer(ICombinedFragmentPresentation target) {
        super(target);
        elementName = "CombinedFragmentPresentation";
    }
}
