package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;

/**
 * XMI peer of a presentation of the kind StubState: written as a "StubStatePresentation" element.
 */
public class StubStatePeer extends LabelPresentationRules {

    public StubStatePeer(IStubStatePresentation target) {
        super(target);
        elementName = "StubStatePresentation";
    }
}
