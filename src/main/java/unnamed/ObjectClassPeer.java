package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;

/**
 * XMI peer of a presentation of the kind ObjectClass: written as a "ObjectClassPresentation" element.
 */
public class ObjectClassPeer extends LabelPresentationRules {

    public ObjectClassPeer(IObjectClassPresentation target) {
        super(target);
        elementName = "ObjectClassPresentation";
    }
}
