package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;

/**
 * XMI peer of a presentation of the kind Transition: written as a "TransitionPresentation" element.
 */
public class TransitionPeer extends BinaryRelationPresentationAdapter {

    public TransitionPeer(ITransitionPresentation target) {
        super(target);
        elementName = "TransitionPresentation";
    }
}
