package unnamed;

/**
 * Base property tab of a unit: its namespace, name and definition.
 */
public class UnitPropertyTab extends GenericPropertyTab {

    private static final long serialVersionUID = 1L;

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.unit.label");
    }
}
