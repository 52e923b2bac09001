/*
 * Lists the interaction operands of the combined fragment the tab shows, with add and delete
 * buttons bound to commands by name. collectItems returns a new list copied from the fragment's
 * operands rather than the model's own collection, and any other model, null included, gives an
 * empty list; the selection comes back as a list.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Property tab listing the interaction operands of a combined fragment.
 */
public class InteractionOperandListPanel extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        return model instanceof UCombinedFragment ? new ArrayList(((UCombinedFragment) model).getOperands())
                : new ArrayList();
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addCommandButton("projectview.button.add.label", "CreateInteractionOperandFromPropView");
        addCommandButton("projectview.button.delete.label", "DeleteInteractionOperandFromPropView");
    }

    /** The selected operands. */
    public List getSelectedOperands() {
        return getSelectedList();
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.interaction_operand.label");
    }
}
