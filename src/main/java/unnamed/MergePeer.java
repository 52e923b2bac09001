package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMergePresentation;

/**
 * XMI peer of a presentation of the kind Merge: written as a "MergePresentation" element.
 */
public class MergePeer extends LabelPresentationRules {

    public MergePeer(IMergePresentation target) {
        super(target);
        elementName = "MergePresentation";
    }
}
