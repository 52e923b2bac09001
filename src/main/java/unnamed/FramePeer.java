package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;

/**
 * XMI peer of a presentation of the kind Frame: written as a "FramePresentation" element.
 */
public class FramePeer extends LabelPresentationRules {

    public FramePeer(IFramePresentation target) {
        super(target);
        elementName = "FramePresentation";
    }
}
