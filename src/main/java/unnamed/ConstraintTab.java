package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the constraints of the element, with buttons to add, edit (the text, its
 * name and body, goes to the model update) and delete them; an operation's tab also adds its pre-
 * and postconditions.
 */
public class ConstraintTab extends ElementListTab {

    private static final long serialVersionUID = 1L;

    /** Whether the tab adds pre- and postconditions too (the tab of an operation). */
    private final boolean conditions;

    public ConstraintTab() {
        this(false);
    }

    public ConstraintTab(boolean conditions) {
        this.conditions = conditions;
    }

    @Override
    protected void initPanel() {
        addCommandButton("projectview.button.add.label", "CreateConstraintFromPropView");
        addEditButton("n0", UConstraint.class);
        addCommandButton("projectview.button.delete.label", "DeleteConstraintFromPropView");
        if (conditions) {
            addCommandButton("projectview.button.add_precondition.label", "CreatePreconditionFromPropView");
            addCommandButton("projectview.button.add_postcondition.label", "CreatePostconditionFromPropView");
        }
        super.initPanel();
    }

    @Override
    protected List collectElements(UModelElement element) {
        return new ArrayList(element.getConstraints());
    }

    /** A constraint shows its name, or its body when it has none. */
    @Override
    protected String getDisplayText(Object element) {
        if (element instanceof UConstraint) {
            UConstraint constraint = (UConstraint) element;
            String name = constraint.getNameString();
            if ((name == null || name.length() == 0) && constraint.getBody() != null
                    && constraint.getBody().getBody() != null) {
                return constraint.getBody().getBody().getBody();
            }
            return name;
        }
        return super.getDisplayText(element);
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.constraint.label");
    }

    /** The selected constraints. */
    public Iterator getSelectedItems() {
        return getSelectedElements().iterator();
    }

    /** Lists the constraints again and selects the given one (after it was created). */
    public void selectConstraint(UConstraint constraint) {
        updatePanel();
        if (constraint != null) {
            list.setSelectedValue(constraint, true);
        }
    }
}
