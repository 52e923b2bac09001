package unnamed;

/**
 * Property tab of a simple state (an activity of a business flow): its namespace, name and definition.
 */
public class SimpleStateTab extends GenericPropertyTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected void initPanel() {
        super.initPanel();
        addSouthButton("projectview.button.add.label", "CreateSimpleStateRiskFromPropView");
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.state.label");
    }
}
