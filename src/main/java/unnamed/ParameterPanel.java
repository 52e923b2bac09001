package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;

/**
 * Property tab listing the parameters (not the return value) of an operation; an edited
 * parameter is selected again.
 */
public class ParameterPanel extends OperationParameterTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addCommandButton("projectview.button.edit.label", "EditParameterFromPropView");
        addCommandButton("projectview.button.delete.label", "DeleteParameterFromPropView");
    }

    /** Lists the parameters again and selects the parameter. */
    public void refreshParameter(UParameter parameter) {
        selectItem(parameter);
    }
}
