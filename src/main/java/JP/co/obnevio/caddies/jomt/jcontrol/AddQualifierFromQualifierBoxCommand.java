/*
 * Variant of the qualifier command that takes the association end directly from the diagram
 * selection. It needs exactly one selected model and returns the element behind its holder only
 * when that element is itself an association end.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

public class AddQualifierFromQualifierBoxCommand extends  AddQualifierCommand {

    @Override
    protected UAssociationEnd getTargetAssociationEnd() {
        return findAssociationEndFromQualifierBox();
    }

    protected UAssociationEnd findAssociationEndFromQualifierBox() {
        DiagramView diagramView = AppContext.application.getCurrentDiagramView();
        Object[] ss = diagramView.getSelectedModels();
        if (ss.length != 1) {
            return null;
        }
        // Unlike the base lookup, no click location is used, because the selected element is the
        // end itself.
        UElement element = ((PresentationHolder)ss[0]).getElement();
        if (element instanceof UAssociationEnd) {
            return (UAssociationEnd) element;
        }
        return null;
    }
}
