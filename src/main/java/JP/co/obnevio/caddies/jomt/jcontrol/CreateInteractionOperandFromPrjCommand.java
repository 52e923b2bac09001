/*
 * Supplies the combined fragment that the inherited operand-creation logic works on, taken from
 * the active diagram's current selection. It yields null when there is no active diagram view or
 * when nothing is selected.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

public class CreateInteractionOperandFromPrjCommand extends
        CreateInteractionOperandCommand {

    @Override
    protected UCombinedFragment getFragment(){
        return refreshPresentation();
    }

    private UCombinedFragment refreshPresentation() {
        DiagramView view = AppContext.application.getActiveDiagramView();
        if (view == null) {
            return null;
        }
        UPresentation[] presentations = view.getSelectedPresentations();
        if (presentations == null || presentations.length == 0) {
            return null;
        }
        // Only the first selected presentation counts, and its model is cast directly, so a
        // selection led by anything other than a combined fragment throws ClassCastException.
        return (UCombinedFragment) presentations[0].getModel();
    }

}
