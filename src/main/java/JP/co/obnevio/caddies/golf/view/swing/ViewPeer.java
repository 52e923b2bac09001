package JP.co.obnevio.caddies.golf.view.swing;

import unnamed.NamedComponent;
import unnamed.UIView;

/**
 * The peer of a view: attaches the view's component to its owner component, and detaches it.
 */
public interface ViewPeer {

    void attach(UIView view, NamedComponent owner, boolean b);

    void detach();
}
