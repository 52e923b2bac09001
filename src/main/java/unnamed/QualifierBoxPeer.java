package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;

/**
 * XMI peer of a presentation of the kind QualifierBox: written as a "QualifierBoxPresentation" element.
 */
public class QualifierBoxPeer extends LabelPresentationRules {

    public QualifierBoxPeer(IQualifierBoxPresentation target) {
        super(target);
        elementName = "QualifierBoxPresentation";
    }
}
