package unnamed;

/**
 * Property tab listing the parameters (not the return value) of an operation.
 */
public class ParameterListPanel extends OperationParameterTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addCommandButton("projectview.button.add.label", "CreateParameterFromPropView");
        addCommandButton("projectview.button.delete.label", "DeleteParameterFromPropView");
    }
}
