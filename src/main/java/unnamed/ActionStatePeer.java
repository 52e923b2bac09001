package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;

/**
 * XMI peer of a presentation of the kind ActionState: written as a "ActionStatePresentation" element.
 */
public class ActionStatePeer extends LabelPresentationRules {

    public ActionStatePeer(IActionStatePresentation target) {
        super(target);
        elementName = "ActionStatePresentation";
    }
}
