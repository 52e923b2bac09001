/*
 * Adapts a state-machine transition to the API flow type. The action and guard are the names of
 * the transition's effect and guard, and both ends are converted to activity nodes through the
 * shared element factory.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.jude.api.inf.model.IActivityNode;
import com.fenralia.jude.api.inf.model.IFlow;

public class TransitionFlow extends ModelElementWrapper implements IFlow {
    private UTransition transition;

    public TransitionFlow(UTransition uTransition) {
        super(uTransition);
        this.transition = uTransition;
    }

    @Override
    public String getAction() {
        UAction effect = transition.getEffect();
        // A transition without an effect reports an empty action rather than null; getGuard does
        // the same for a missing guard.
        if (effect == null) {
            return "";
        }
        return effect.getNameString();
    }

    @Override
    public String getGuard() {
        UGuard guard = transition.getGuard();
        if (guard == null) {
            return "";
        }
        return guard.getNameString();
    }

    @Override
    public IActivityNode getSource() {
        // Converts the transition's source through the factory and casts the result to
        // IActivityNode; getTarget does the same for the target.
        return (IActivityNode) ModelElementFactory.getInstance().toElement((UElement) transition.getSource());
    }

    @Override
    public IActivityNode getTarget() {
        return (IActivityNode) ModelElementFactory.getInstance().toElement((UElement) transition.getTarget());
    }
}
