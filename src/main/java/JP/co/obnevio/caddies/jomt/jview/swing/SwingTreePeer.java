package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.view.swing.UIViewPeer;

/**
 * The Swing peer of the tree views of the project view, giving access to their tree component.
 */
public class SwingTreePeer extends UIViewPeer implements AliasTreePeer, SelectableTreePeer {

    private Object component;

    /** Sets the component (set by the view once it is built). */
    public void setComponent(Object component) {
        this.component = component;
    }

    @Override
    public Object getComponent() {
        return component;
    }
}
