package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ITotalHeaderCellPresentation;

/**
 * XMI peer of a presentation of the kind TotalHeaderCell: written as a "TotalHeaderCellPresentation" element.
 */
public class TotalHeaderCellPeer extends PresentationRules {

    public TotalHeaderCellPeer(ITotalHeaderCellPresentation target) {
        super(target);
        elementName = "TotalHeaderCellPresentation";
    }
}
