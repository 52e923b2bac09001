/*
 * Takes the target from the shapes selected in the diagram: each topic presentation's "refer.id"
 * style entry is looked up as an observable in the current project, and the first one found is
 * returned.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;

public class ShowInStructureTreeFromTopicCommand extends ShowInStructTreeCommand {
    @Override
    protected Object getTarget() {
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        UPresentation[] shapes = AppContext.application.getDiagramView().getSelectedPresentations();
        for (int i = 0; i < shapes.length; i++) {
            if (!(shapes[i] instanceof IMMTopicPresentation)) {
                continue;
            }
            String id = shapes[i].getStyleMapFromKey("refer.id");
            IExObservable target = ModelAccess.findObservable(doc.getRoot(), id);
            // A topic whose id finds nothing is skipped so that a later topic can still supply the
            // target; the result is null only when no topic resolves.
            if (target != null) {
                return target;
            }
        }
        return null;
    }
}
