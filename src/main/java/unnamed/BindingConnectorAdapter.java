package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;

import com.fenralia.jude.api.inf.model.IBindingConnector;

/**
 * The API view of a binding connector (SysML).
 */
public class BindingConnectorAdapter extends ConnectorAdapter implements IBindingConnector {

    public BindingConnectorAdapter(UConnector element) {
        super(element);
    }
}
