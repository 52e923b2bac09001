package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

import java.util.List;

/**
 * Property tab listing the use cases related to the element; commands act on the selected one.
 */
public class UseCaseTab extends ElementListTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected void initPanel() {
        addCommandButton("projectview.button.property.label", "OpenRolePropertyView");
        super.initPanel();
    }

    @Override
    protected List collectElements(UModelElement element) {
        return collectRelated(element, UUseCase.class);
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.usecase.label");
    }

    /** The selected usecase, or null. */
    public UUseCase getUseCase() {
        return (UUseCase) getSelectedElement();
    }
}
