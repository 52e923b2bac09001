package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * The API view of an external entity of a data flow diagram (its object flow state, or its class when it is not shown).
 * The same view as {@link DataStoreAdapter}.
 */
public class ExternalEntityAdapter extends DataStoreAdapter {

    public ExternalEntityAdapter(UObjectFlowState element) {
        super(element);
    }

    public ExternalEntityAdapter(UClassifier element) {
        super(element);
    }
}
