package JP.co.obnevio.caddies.jomt.jsystem;

import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.golf.model.EntityStoreListener;

/**
 * Listens to the store of an opened project: after each change the title of the main window is
 * updated (it shows whether the project is modified).
 */
public class ProjectEventHandler implements EntityStoreListener {

    @Override
    public void entityStoreChanged(EntityStoreEvent evt) {
        if (AppContext.application != null) {
            AppContext.application.updateTitle();
        }
    }
}
