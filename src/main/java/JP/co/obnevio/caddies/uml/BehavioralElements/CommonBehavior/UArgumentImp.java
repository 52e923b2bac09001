/*
 * Stores an argument's value and owning action in two fields, and each setter calls modify()
 * first. setAction does not add the argument to the action's actual-argument list, so callers pair
 * it with UAction.addActualArgument to keep both sides in agreement.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

/**
 * Implementation of UArgument.
 */
public class UArgumentImp extends UModelElementImp implements UArgument {

    private static final long serialVersionUID = 1L;

    private UExpression value;
    private UAction action;

    @Override
    public UExpression getValue() {
        return value;
    }

    @Override
    public void setValue(UExpression value) {
        modify();
        this.value = value;
    }

    @Override
    public UAction getAction() {
        return action;
    }

    @Override
    public void setAction(UAction action) {
        modify();
        this.action = action;
    }
}
