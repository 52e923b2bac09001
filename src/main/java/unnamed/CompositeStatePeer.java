package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;

/**
 * XMI peer of a presentation of the kind CompositeState: written as a "CompositeStatePresentation" element.
 */
public class CompositeStatePeer extends LabelPresentationRules {

    public CompositeStatePeer(ICompositeStatePresentation target) {
        super(target);
        elementName = "CompositeStatePresentation";
    }
}
