package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the internal transitions of a state; an edited transition is selected
 * again.
 */
public class TransitionView extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        return model instanceof UState ? new ArrayList(((UState) model).getInternalTransition()) : new ArrayList();
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addCommandButton("projectview.button.edit.label", "EditInternalTransitionFromPropView");
    }

    /** The selected internal transitions. */
    public Iterator getSelection() {
        return getSelectedItems();
    }

    /** Lists the transitions again and selects the transition. */
    public void select(UTransition transition) {
        selectItem(transition);
    }
}
