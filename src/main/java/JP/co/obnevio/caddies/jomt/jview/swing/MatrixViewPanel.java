/*
 * A Swing view container for a matrix view holder; getViewHolder returns the holder from the
 * superclass's getHolder.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import unnamed.MatrixViewHolder;

/**
 * The panel of the matrix editor.
 */
public class MatrixViewPanel extends SwingViewContainer {

    public MatrixViewPanel(MatrixViewHolder holder) {
        super(holder);
    }

    public MatrixViewHolder getViewHolder() {
        return getHolder();
    }
}
