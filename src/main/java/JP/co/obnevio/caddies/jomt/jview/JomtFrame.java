package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The panel that frames the tree of a chooser dialog.
 */
public class JomtFrame extends JPanel {

    public JomtFrame() {
        super(new BorderLayout());
    }
}
