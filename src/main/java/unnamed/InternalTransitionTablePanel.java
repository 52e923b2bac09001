package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the internal transitions of a state.
 */
public class InternalTransitionTablePanel extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        return model instanceof UState ? new ArrayList(((UState) model).getInternalTransition()) : new ArrayList();
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addCommandButton("projectview.button.add.label", "CreateInternalTransitionFromPropView");
        addCommandButton("projectview.button.edit.label", "EditInternalTransitionFromPropView");
        addCommandButton("projectview.button.delete.label", "DeleteInternalTransitionFromPropView");
    }

    /** The selected internal transitions. */
    public Iterator getSelectedTransitions() {
        return getSelectedItems();
    }
}
