package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;

import com.fenralia.jude.api.inf.model.IConnector;

/**
 * API wrapper of a connector (of a composite structure diagram).
 */
public class ConnectorAdapter extends ModelElementWrapper implements IConnector {

    /**
     * The wrapped connector.
     */
    UConnector connector;

    public ConnectorAdapter(UConnector connector) {
        super(connector);
        this.connector = connector;
    }
}
