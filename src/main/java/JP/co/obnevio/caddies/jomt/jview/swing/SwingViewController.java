package JP.co.obnevio.caddies.jomt.jview.swing;

import javax.swing.JTree;

/**
 * A tree controller of the project view with its Swing tree.
 */
public interface SwingViewController {

    JTree getTree();
}
