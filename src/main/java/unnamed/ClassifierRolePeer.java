package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;

/**
 * XMI peer of a presentation of the kind ClassifierRole: written as a "ClassifierRolePresentation" element.
 */
public class ClassifierRolePeer extends LabelPresentationRules {

    public ClassifierRolePeer(IClassifierRolePresentation target) {
        super(target);
        elementName = "ClassifierRolePresentation";
    }
}
