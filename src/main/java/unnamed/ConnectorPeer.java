package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;

/**
 * XMI peer of a presentation of the kind Connector: written as a "ConnectorPresentation" element.
 */
public class ConnectorPeer extends BinaryRelationPresentationAdapter {

    public ConnectorPeer(IConnectorPresentation target) {
        super(target);
        elementName = "ConnectorPresentation";
    }
}
