/*
 * Creates a stereotype on the model shown in the property view's current tab.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class CreateStereotypeFromPropViewCommand extends CreateStereotypeCommand {
    
    @Override
    protected UModelElement getTargetElement() {
        return getCurrentModel();
    }
    
    /**
     * When a diagram view exists, its selection is cleared as a side effect; the model is returned
     * without the isCommandTarget filtering that getSelectedModel applies.
     */
    private UModelElement getCurrentModel() {
        UModelElement modelElement = AppContext.application.getPropertyView().getCurrentModelTab().getModel();
        DiagramView diagramView = AppContext.application.getDiagramView();
        if(diagramView != null) {
            diagramView.clearSelection();
        }
        return modelElement; 
    }
}
