package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ICompositeJomtPresentation;

/**
 * XMI peer of a presentation of the kind Composite: written as a "CompositePresentation" element.
 */
public class CompositePeer extends PresentationRules {

    public CompositePeer(ICompositeJomtPresentation target) {
        super(target);
        elementName = "CompositePresentation";
    }
}
