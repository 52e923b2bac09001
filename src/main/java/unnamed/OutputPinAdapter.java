package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;

import com.fenralia.jude.api.inf.model.IOutputPin;

/**
 * The API view of an output pin of an action.
 */
public class OutputPinAdapter extends ObjectFlowStateWrapper implements IOutputPin {

    public OutputPinAdapter(UObjectFlowState element) {
        super(element);
    }
}
