package JP.co.obnevio.caddies.golf.view.swing;

import unnamed.NamedComponent;
import unnamed.UIView;

/**
 * Base of the adapters that serve a view or controller of the main window (the view in
 * {@link #service}): the hooks are empty here, and each adapter overrides the ones it serves.
 */
public abstract class ServiceAdapter {

    /** The view this adapter serves. */
    protected UIView service;

    public void setService(UIView service) {
        this.service = service;
    }

    /** Attaches the adapter's component to a view; nothing by default. */
    public void attach(UIView view, NamedComponent owner, boolean b) {
    }

    /** Detaches the adapter's component; nothing by default. */
    public void detach() {
    }

    /** Registers the adapter's listeners on the served object; nothing by default. */
    public void registerListeners() {
    }
}
