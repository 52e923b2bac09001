/*
 * Gives the operation parameter tab three command buttons and a title. Each button pairs a
 * resource key for its label with the name of the command it runs: add a parameter, open the
 * selected parameter's property view, or delete a parameter.
 */
package unnamed;

/**
 * Property tab listing the parameters (not the return value) of an operation.
 */
public class MethodParameterTab extends OperationParameterTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected void buildComponents() {
        // The inherited widgets are built first, and the buttons are added after them.
        super.buildComponents();
        addCommandButton("projectview.button.add.label", "CreateParameterFromPropView");
        addCommandButton("projectview.button.property.label", "OpenMethodParamPropertyView");
        addCommandButton("projectview.button.delete.label", "DeleteParameterFromPropView");
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.parameter.label");
    }
}
