/*
 * Adds a stored classifier type to USimpleStateImp for object flow states; the type is null until
 * setType is called.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleStateImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * Implementation of UObjectFlowState.
 */
public class UObjectFlowStateImp extends USimpleStateImp implements UObjectFlowState {

    private static final long serialVersionUID = 1L;

    private UClassifier type;

    @Override
    public UClassifier getType() {
        return type;
    }

    @Override
    public void setType(UClassifier type) {
        // modify() runs before the field is replaced, even when the type is unchanged.
        modify();
        this.type = type;
    }
}
