package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * The divider above the extra view (plug-in views) of the management view: a flat bar.
 */
public class ExtraViewDivider extends BasicSplitPaneDivider {

    public ExtraViewDivider(BasicSplitPaneUI ui) {
        super(ui);
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(getBackground() != null ? getBackground() : Color.lightGray);
        g.fillRect(0, 0, getWidth(), getHeight());
        super.paint(g);
    }
}
