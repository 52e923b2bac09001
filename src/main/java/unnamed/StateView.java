package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the internal transitions of a state; the edit command edits the
 * selected one.
 */
public class StateView extends RefreshableTab {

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
}
