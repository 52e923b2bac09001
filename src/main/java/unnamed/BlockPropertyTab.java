package unnamed;

/**
 * Base property tab of a block: its namespace, name and definition.
 */
public class BlockPropertyTab extends GenericPropertyTab {

    private static final long serialVersionUID = 1L;

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.block.label");
    }
}
