package unnamed;

/**
 * Base property tab of a value type: its namespace, name and definition.
 */
public class ValueTypePropertyTab extends GenericPropertyTab {

    private static final long serialVersionUID = 1L;

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.valuetype.label");
    }
}
