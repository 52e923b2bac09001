package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;

/**
 * View element of a connector between parts or ports: a solid line (with the end decorations of its association, when it is typed by one).
 */
public class ConnectorViewElement extends AssociationViewElement {

    public ConnectorViewElement(IConnectorPresentation presentation) {
        super(presentation);
    }


}
