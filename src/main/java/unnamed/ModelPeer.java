package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;

/**
 * XMI peer of a presentation of the kind Model: written as a "ModelPresentation" element.
 */
public class ModelPeer extends LabelPresentationRules {

    public ModelPeer(IModelPresentation target) {
        super(target);
        elementName = "ModelPresentation";
    }
}
