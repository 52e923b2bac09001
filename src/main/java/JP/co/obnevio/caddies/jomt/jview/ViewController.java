package JP.co.obnevio.caddies.jomt.jview;

/**
 * The controller of a view laid out in rows (a tree of the project view, a mind map): row height,
 * margins and column width, and its saved state.
 */
public interface ViewController {

    int getRowHeight();

    void setRowHeight(int height);

    int getLeftMargin();

    void setLeftMargin(int margin);

    void setColumnWidth(int width);

    /** The state the view starts in (the expanded paths of a tree). */
    Object getInitialState();

    /** Restores a state returned by {@link #getInitialState()}. */
    void applyState(Object state);
}
