package JP.co.obnevio.caddies.jomt.jview;

/**
 * The controller of a tree of the project view as the commands use it: the row layout of
 * {@link JP.co.obnevio.caddies.jomt.view.ClassifierViewController}, the saved tree state, the
 * update mode that commands switch to 2 while they commit (the tree then keeps its selection),
 * and rebuilding the tree.
 */
public interface ClassifierViewController extends JP.co.obnevio.caddies.jomt.view.ClassifierViewController {

    /** Update mode in which a model change does not move the tree selection. */
    int MODE_KEEP_SELECTION = 2;

    /** The current state of the tree (expanded paths), for {@link #applyState(Object)}. */
    Object getCurrentState();

    int getMode();

    void setMode(int mode);

    int getViewMode();

    void setViewMode(int mode);

    int getColumn();

    void setColumn(int column);

    int getTabColumn();

    void setTabColumn(int column);

    void setBottomMargin(int margin);

    /** Bottom margin of a row that shows the name only. */
    int getNameMargin();

    /** Bottom margin of a row that shows the name and the id. */
    int getNameIdMargin();

    /** Builds the tree nodes again from the model. */
    void rebuildTree();

    /** Redraws the tree (after its labels changed). */
    void refreshView();

    /** Whether refresh keeps the selected nodes selected. */
    void setKeepSelection(boolean keep);

    /** Brings the tree up to date with the model. */
    void update();
}
