package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;

/**
 * XMI peer of a presentation of the kind Classifier: written as a "ClassifierPresentation" element.
 */
public class ClassifierPeer extends LabelPresentationRules {

    public ClassifierPeer(IClassifierPresentation target) {
        super(target);
        elementName = "ClassifierPresentation";
    }
}
