package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;

/**
 * XMI peer of a presentation of the kind Object: written as a "ObjectPresentation" element.
 */
public class ObjectPeer extends LabelPresentationRules {

    public ObjectPeer(IObjectPresentation target) {
        super(target);
        elementName = "ObjectPresentation";
    }
}
