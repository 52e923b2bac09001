package JP.co.obnevio.caddies.jomt.jview.swing;

import javax.swing.JTree;

/**
 * A classifier tree of the project view with its Swing tree.
 */
public interface SwingClassifierView {

    JTree getTree();
}
