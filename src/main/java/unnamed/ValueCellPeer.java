package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;

/**
 * XMI peer of a presentation of the kind ValueCell: written as a "ValueCellPresentation" element.
 */
public class ValueCellPeer extends PresentationRules {

    public ValueCellPeer(IValueCellPresentation target) {
        super(target);
        elementName = "ValueCellPresentation";
    }
}
