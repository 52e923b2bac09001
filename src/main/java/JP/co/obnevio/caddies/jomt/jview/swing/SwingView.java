package JP.co.obnevio.caddies.jomt.jview.swing;

import javax.swing.JTree;

/**
 * A project view tab shown by a Swing tree.
 */
public interface SwingView {

    JTree getTree();
}
