/*
 * Declares a simple state that also carries a classifier type, read and set through getType and
 * setType.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * UObjectFlowState.
 */
public interface UObjectFlowState extends USimpleState {

    UClassifier getType();

    void setType(UClassifier type);
}
