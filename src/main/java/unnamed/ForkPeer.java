package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation;

/**
 * XMI peer of a presentation of the kind Fork: written as a "ForkPresentation" element.
 */
public class ForkPeer extends LabelPresentationRules {

    public ForkPeer(IForkPresentation target) {
        super(target);
        elementName = "ForkPresentation";
    }
}
