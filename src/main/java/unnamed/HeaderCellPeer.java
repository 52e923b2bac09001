package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;

/**
 * XMI peer of a presentation of the kind HeaderCell: written as a "HeaderCellPresentation" element.
 */
public class HeaderCellPeer extends PresentationRules {

    public HeaderCellPeer(IHeaderCellPresentation target) {
        super(target);
        elementName = "HeaderCellPresentation";
    }
}
