package JP.co.obnevio.caddies.jomt.jview;

/**
 * A tree node with a check box.
 */
public interface TreeNodeState {

    boolean isChecked();

    void toggleChecked();
}
