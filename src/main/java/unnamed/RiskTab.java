package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import com.fenralia.judebiz.model.Risk;

import java.util.List;

/**
 * Property tab listing the risks of a simple state (owned by it or linked to it); commands act on the selected one.
 */
public class RiskTab extends ElementListTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected void initPanel() {
        addCommandButton("projectview.button.delete.label", "DeleteSimpleStateRiskFromPropView");
        super.initPanel();
    }

    @Override
    protected List collectElements(UModelElement element) {
        return collectRelated(element, Risk.class);
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.risk.label");
    }

    /** The selected risk, or null. */
    public Risk getRisk() {
        return (Risk) getSelectedElement();
    }
}
