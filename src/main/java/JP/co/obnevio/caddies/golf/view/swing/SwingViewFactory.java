package JP.co.obnevio.caddies.golf.view.swing;

import unnamed.ViewFactory;

/**
 * The Swing implementation of the view factory: creates the Swing peers of the views.
 */
public class SwingViewFactory extends ViewFactory {

    /** Creates the factory. */
    public static ViewFactory create() {
        return new SwingViewFactory();
    }

    @Override
    public UIViewPeer createUiViewPeer() {
        return new UIViewPeer();
    }

    @Override
    public ModelPeer createModelPeer() {
        return new ModelPeer();
    }

    @Override
    public ViewRepainter createDialogPeer() {
        return new ViewRepainter();
    }

    @Override
    public DropTargetFilterListener createMenuPeer() {
        return new DropTargetFilterListener();
    }

    @Override
    public PanelPeer createPanelPeer() {
        return new PanelPeer();
    }
}
