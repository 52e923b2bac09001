package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IJoinPresentation;

/**
 * XMI peer of a presentation of the kind Join: written as a "JoinPresentation" element.
 */
public class JoinPeer extends LabelPresentationRules {

    public JoinPeer(IJoinPresentation target) {
        super(target);
        elementName = "JoinPresentation";
    }
}
