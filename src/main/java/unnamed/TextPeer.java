package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;

/**
 * XMI peer of a presentation of the kind Text: written as a "TextPresentation" element.
 */
public class TextPeer extends LabelPresentationRules {

    public TextPeer(ITextPresentation target) {
        super(target);
        elementName = "TextPresentation";
    }
}
