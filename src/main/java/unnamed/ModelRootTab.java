package unnamed;

/**
 * Property tab of the project (the model root): its name and definition.
 */
public class ModelRootTab extends GenericPropertyTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected void initPanel() {
        super.initPanel();
        if ("B".equals(JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.getEdition())) {
            addSouthButton("projectview.button.add.label", "CreateEmployeeFromPropView");
        }
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.project.label");
    }
}
