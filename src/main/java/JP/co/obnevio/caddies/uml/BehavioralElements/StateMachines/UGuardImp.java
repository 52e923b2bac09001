/*
 * Stores a guard's expression and transition in two fields, and each setter calls modify() before
 * assigning. setTransition records only this side and leaves the transition's own guard reference
 * untouched, so callers set both.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

/**
 * Implementation of UGuard.
 */
public class UGuardImp extends UModelElementImp implements UGuard {

    private static final long serialVersionUID = 1L;

    private UExpression expression;
    private UTransition transition;

    @Override
    public UExpression getExpression() {
        return expression;
    }

    @Override
    public void setExpression(UExpression expression) {
        modify();
        this.expression = expression;
    }

    @Override
    public UTransition getTransition() {
        return transition;
    }

    @Override
    public void setTransition(UTransition transition) {
        modify();
        this.transition = transition;
    }
}
