package unnamed;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * A split pane as a {@link ScaleControl}: the scale is the divider location (setScale takes a
 * proportion of the pane, setDivisions a pixel location, getScale gives the pixel location) and
 * the context is the extra view, the bottom (right) component. Views given as listeners are put
 * into the free side of the pane.
 */
public class SplitPaneControl extends ComponentAdapter implements ScaleControl {

    public SplitPaneControl(JSplitPane splitPane) {
        super(splitPane);
    }

    private JSplitPane getSplitPane() {
        return (JSplitPane) component;
    }

    /** Puts the view's component into the pane: the top side when free, else the bottom side. */
    @Override
    public void addListener(ProgressContext listener) {
        Component view = listener.getComponent();
        if (getSplitPane().getTopComponent() == null) {
            getSplitPane().setTopComponent(view);
        } else {
            getSplitPane().setBottomComponent(view);
        }
    }

    /** Takes the view's component out of the pane. */
    @Override
    public void removeListener(ProgressContext listener) {
        Component view = listener.getComponent();
        if (view != null) {
            getSplitPane().remove(view);
        }
    }

    /** Moves the divider to the proportion (0.0 top, 1.0 bottom) of the pane. */
    @Override
    public void setScale(double limit) {
        getSplitPane().setDividerLocation(limit);
    }

    /** Moves the divider to the pixel location. */
    @Override
    public void setDivisions(int ticks) {
        getSplitPane().setDividerLocation(ticks);
    }

    /** The pixel location of the divider. */
    @Override
    public double getScale() {
        return getSplitPane().getDividerLocation();
    }

    /** The extra view: the bottom (right) component of the pane. */
    @Override
    public ProgressContext getContext() {
        return new FrameProvider(getSplitPane().getBottomComponent());
    }
}
