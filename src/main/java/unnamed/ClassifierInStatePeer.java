package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierInStatePresentation;

/**
 * XMI peer of a presentation of the kind ClassifierInState: written as a "ClassifierInStatePresentation" element.
 */
public class ClassifierInStatePeer extends LabelPresentationRules {

    public ClassifierInStatePeer(IClassifierInStatePresentation target) {
        super(target);
        elementName = "ClassifierInStatePresentation";
    }
}
