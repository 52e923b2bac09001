package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;

/**
 * XMI peer of a presentation of the kind ExitPoint: written as a "ExitPointPresentation" element.
 */
public class ExitPointPeer extends LabelPresentationRules {

    public ExitPointPeer(IExitPointPresentation target) {
        super(target);
        elementName = "ExitPointPresentation";
    }
}
