/*
 * Supplies the combined fragment for the inherited operand-creation logic from the element shown
 * in the property view rather than from the diagram selection.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class CreateInteractionOperandFromPropViewCommand extends
        CreateInteractionOperandCommand {

    @Override
    protected UCombinedFragment getFragment(){
        return refreshPresentation();
    }

    private UCombinedFragment refreshPresentation() {
        UModelElement modelElement = AppContext.application.getPropertyView().getModelElement();
        // Any other element, including null, gives null. When a fragment is found, the active
        // diagram's selection is cleared (if a view is open) before the fragment is returned.
        if (modelElement instanceof UCombinedFragment) {
            DiagramView activeView = AppContext.application.getActiveDiagramView();
            if (activeView != null) {
                activeView.clearSelection();
            }
            return (UCombinedFragment) modelElement;
        } else {
            return null;
        }
    }

}
