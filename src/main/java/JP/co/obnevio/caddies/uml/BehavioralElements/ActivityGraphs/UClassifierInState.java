/*
 * Declares a classifier that refers to another classifier as its type, together with a list of
 * states it is in.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import java.util.List;

/**
 * UClassifierInState.
 */
public interface UClassifierInState extends UClassifier {

    UClassifier getType();

    void setType(UClassifier type);

    List getInStates();

    void addInState(UState state);

    void removeInState(UState state);
}
