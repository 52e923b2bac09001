package unnamed;

import javax.swing.JSplitPane;

/**
 * The split pane of the main window: the diagram editors above, the extra view (tabs added by
 * plug-ins and the program) below.
 */
public class SplitPaneView extends JSplitPane {
    private static final long serialVersionUID = 1L;

    public SplitPaneView() {
        super(JSplitPane.VERTICAL_SPLIT);
        setOneTouchExpandable(true);
        setResizeWeight(1.0);
    }

    /** Without an extra view below there is no divider to show. */
    @Override
    public void setRightComponent(java.awt.Component comp) {
        super.setRightComponent(comp);
        int size = javax.swing.UIManager.getInt("SplitPane.dividerSize");
        setDividerSize(comp == null ? 0 : size > 0 ? size : 10);
    }

    /**
     * Puts the extra panel below the editors.
     *
     * @param panel the panel of the extra view
     */
    public void addExtraPanel(FrameProvider panel) {
        setBottomComponent(panel.getComponent());
    }
}
