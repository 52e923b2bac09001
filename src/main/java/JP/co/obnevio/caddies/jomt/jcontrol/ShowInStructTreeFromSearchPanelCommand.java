/*
 * Takes the target from the item selected in the search panel instead of from the diagram
 * selection. Only model elements and mind-map topic presentations are accepted; anything else
 * gives null, which makes execute stop.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class ShowInStructTreeFromSearchPanelCommand extends ShowInStructTreeCommand {
    @Override
    protected Object getTarget() {
        return findSearchPanelTarget();
    }

    private Object findSearchPanelTarget() {
        DiagramView2 view = AppContext.application.getDiagramView2();
        Object target = view.getSearchPanel().getSelectedItem();
        if (target instanceof UModelElement) {
            return target;
        } else if (target instanceof IMMTopicPresentation) {
            return target;
        }
        return null;
    }
}
