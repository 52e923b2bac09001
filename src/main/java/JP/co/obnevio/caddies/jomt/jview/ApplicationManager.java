package JP.co.obnevio.caddies.jomt.jview;

import unnamed.ProgressContext;

/**
 * The owner of the application windows: gives the main window component.
 */
public interface ApplicationManager {

    ProgressContext getComponent();
}
