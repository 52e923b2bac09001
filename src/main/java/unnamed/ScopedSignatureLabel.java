/*
 * Label painted by OperationCellRenderer; after normal painting it draws a black one-pixel line
 * along the bottom inset when setScoped(true) was called last.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;

import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;

class ScopedSignatureLabel extends JLabel {

    /**
     * Stays false until setScoped is called; the renderer sets it again for every row.
     */
    private boolean scoped;

    final OperationCellRenderer parent;

    ScopedSignatureLabel(OperationCellRenderer parent) {
        this.parent = parent;
    }

    final void setScoped(boolean scoped) {
        this.scoped = scoped;
    }

    // classifier-scoped operations are shown underlined up to the ':'
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (scoped) {
            super.paintComponent(g);
            g.setColor(Color.BLACK);
            Insets insets = getInsets();
            // The line starts where the text starts, which assumes the icon sits left of the text,
            // shifted right by the icon width plus the gap.
            int x = insets.left;
            if (null != getIcon()) {
                x += getIcon().getIconWidth() + getIconTextGap();
            }
            int y = getHeight() - 1 - insets.bottom;
            // For "count(): int" the underlined part is "count()", and text with no ':' is
            // underlined in full.
            int i = getText().indexOf(':');
            if (0 > i) {
                i = getText().length();
            }
            String sig = getText().substring(0, i);
            // The end point is the start offset x plus the signature width.
            g.drawLine(x, y, x + (int) UnitUtil.getStringWidth(getFont(), sig)
                    , getHeight() - 1 - insets.bottom);
        }
    }

}
