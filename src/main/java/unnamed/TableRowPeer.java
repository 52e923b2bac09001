package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;

/**
 * XMI peer of a presentation of the kind TableRow: written as a "TableRowPresentation" element.
 */
public class TableRowPeer extends PresentationRules {

    public TableRowPeer(ITableRowPresentation target) {
        super(target);
        elementName = "TableRowPresentation";
    }
}
