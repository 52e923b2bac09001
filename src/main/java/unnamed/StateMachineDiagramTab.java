package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Base property tab of a state machine diagram (namespace, name, definition).
 */
public class StateMachineDiagramTab extends GenericPropertyTab {

    private static final long serialVersionUID = 1L;

    /** The diagram the tab shows, or null. */
    public UModelElement getDiagramModel() {
        return model instanceof UDiagram ? model : null;
    }
}
