package unnamed;

/**
 * Property tab of a simple state (an activity of a business flow): its namespace, name and definition.
 */
public class SimpleStateTab extends GenericPropertyTab {

    private static final long serialVersionUID = 1L;

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.state.label");
    }
}
