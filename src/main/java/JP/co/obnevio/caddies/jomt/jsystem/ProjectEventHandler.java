package JP.co.obnevio.caddies.jomt.jsystem;

import JP.co.obnevio.caddies.golf.model.EntityEditUnit;
import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.golf.model.EntityStoreListener;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * Listens to the store of an opened project: each change of a model element enters the modify
 * history (a change of a presentation counts as a modification of its diagram), and the title of
 * the main window is updated (it shows whether the project is modified).
 */
public class ProjectEventHandler implements EntityStoreListener {

    @Override
    public void entityStoreChanged(EntityStoreEvent evt) {
        EntityEditUnit[] units = evt.getEntityEditUnit();
        if (units != null && ModifyHistoryManager.getManager().isRecord()) {
            for (int i = 0; i < units.length; i++) {
                Object entity = units[i].getEditable();
                if (entity instanceof IUPresentation) {
                    UElement diagram = ((IUPresentation) entity).getDiagram();
                    ModifyHistoryManager.getManager().addHistory(diagram, ModifyHistoryManager.MODIFIED);
                } else if (entity instanceof UElement) {
                    ModifyHistoryManager.getManager().addHistory((UElement) entity, units[i].getType());
                }
            }
        }
        if (AppContext.application != null) {
            AppContext.application.updateTitle();
        }
    }
}
