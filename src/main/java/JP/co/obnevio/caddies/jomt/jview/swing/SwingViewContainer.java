package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import unnamed.MatrixViewHolder;

/**
 * The panel of a table editor (matrix or model element table) with the holder of its table.
 */
public class SwingViewContainer extends JPanel {

    private final MatrixViewHolder holder;

    public SwingViewContainer(MatrixViewHolder holder) {
        super(new BorderLayout());
        this.holder = holder;
    }

    public MatrixViewHolder getHolder() {
        return holder;
    }
}
