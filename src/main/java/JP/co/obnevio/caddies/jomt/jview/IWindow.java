package JP.co.obnevio.caddies.jomt.jview;

import unnamed.ProgressContext;

/**
 * A window of the program as the tab utilities see it.
 */
public interface IWindow {

    /** The panel holding the diagram editors. */
    ProgressContext getDiagramPanel();

    /** The panel holding the project view. */
    ProgressContext getSecondaryPanel();

    /** The tabs of the diagram editors. */
    Object getDiagramTabbedPane();
}
