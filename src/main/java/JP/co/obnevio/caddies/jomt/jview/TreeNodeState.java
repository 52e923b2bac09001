package JP.co.obnevio.caddies.jomt.jview;

/**
 * The state of a tree node shown with a check box: checked, locked, highlighted.
 */
public interface TreeNodeState {

    boolean isChecked();

    void toggleChecked();

    boolean isLocked();

    boolean isEmphasized();
}
