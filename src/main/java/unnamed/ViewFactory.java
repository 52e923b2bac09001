/*
 * Holds one process-wide factory for the Swing peer objects that views attach to; UIView and
 * SelectableUIView get their peers from it.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.view.swing.DropTargetFilterListener;
import JP.co.obnevio.caddies.golf.view.swing.ModelPeer;
import JP.co.obnevio.caddies.golf.view.swing.PanelPeer;
import JP.co.obnevio.caddies.golf.view.swing.SwingViewFactory;
import JP.co.obnevio.caddies.golf.view.swing.UIViewPeer;
import JP.co.obnevio.caddies.golf.view.swing.ViewRepainter;

public abstract class ViewFactory {

    protected static ViewFactory instance;

   static {
        instance = null;
    }

    /**
     * Any non-null value already in the protected instance field is returned unchanged, so a
     * factory assigned before the first call replaces the Swing default from
     * SwingViewFactory.create().
     */
    public static ViewFactory getInstance() {
        if(instance == null) {
            instance = SwingViewFactory.create();
        }

        return instance;
    }

    public abstract UIViewPeer createUiViewPeer();
    public abstract ModelPeer createModelPeer();
    public abstract ViewRepainter createDialogPeer();
    public abstract DropTargetFilterListener createMenuPeer();
    public abstract PanelPeer createPanelPeer();
}
