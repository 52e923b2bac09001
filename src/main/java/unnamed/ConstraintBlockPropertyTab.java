package unnamed;

/**
 * Base property tab of a constraint block: its namespace, name and definition.
 */
public class ConstraintBlockPropertyTab extends GenericPropertyTab {

    private static final long serialVersionUID = 1L;

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.constraint_block.label");
    }
}
