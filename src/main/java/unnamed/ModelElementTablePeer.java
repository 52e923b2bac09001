package unnamed;

import JP.co.obnevio.caddies.table.UModelElementTable;

/**
 * XMI peer of a diagram of the kind ModelElementTable: written as a "ModelElementTable" element.
 */
public class ModelElementTablePeer extends BasicDiagramPeer {

    public ModelElementTablePeer(UModelElementTable target) {
        super(target);
        elementName = "ModelElementTable";
    }
}
