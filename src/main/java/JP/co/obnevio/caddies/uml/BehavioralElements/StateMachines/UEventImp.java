/*
 * Holds the parameters in one list created with the object. Callers change it only through the
 * returned list itself, which skips modify().
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import java.util.List;

/**
 * Implementation of UEvent.
 */
public class UEventImp extends UModelElementImp implements UEvent {

    private static final long serialVersionUID = 1L;

    private List parametersList = newList();

    @Override
    public List getParameters() {
        return parametersList;
    }
}
