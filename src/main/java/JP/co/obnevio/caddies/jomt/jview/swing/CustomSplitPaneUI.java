/*
 * Split-pane UI that installs ExtraViewDivider and limits how far the divider can move. The lowest
 * position comes from the right component's minimum size plus the pane's inset. The highest
 * position leaves room for the configured extra view height and a 16-pixel margin inside the
 * parent.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ExtraViewDivider;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class CustomSplitPaneUI extends BasicSplitPaneUI {
	
    @Override
    public BasicSplitPaneDivider createDefaultDivider() {
        return new ExtraViewDivider(this);
    }
	
    @Override
    public int getMaximumDividerLocation(JSplitPane splitPane) {
        // 追加ビューの高さ
        int baseHeight = 
            AppContext.ConfigSettings.getInt("jude.managementView.jSplitPane.extraView.height");
        Component parent = splitPane.getParent();
        // Example: a parent height of 700 and a configured height of 200 give 700 - 200 - 16 =
        // 484. The result never drops below getMinimumDividerLocation, so the minimum wins when
        // the parent is too small.
        int max = Math.max(0, parent.getHeight() - baseHeight - 16);
        return Math.max(getMinimumDividerLocation(splitPane), max);
    }

    @Override
    public int getMinimumDividerLocation(JSplitPane splitPane) {
        int minLocation = 0;
        Component rightComponent = splitPane.getRightComponent();
        if (rightComponent != null && rightComponent.isVisible()) {
            Insets insets = splitPane.getInsets();
            Dimension minimumSize = rightComponent.getMinimumSize();
            // Orientation 1 is JSplitPane.HORIZONTAL_SPLIT, where the width counts; otherwise the
            // height counts.
            if (getOrientation() == 1) {
                minLocation = minimumSize.width;
            } else {
                minLocation = minimumSize.height;
            }
            if (insets != null) {
                if (getOrientation() == 1) {      
                    minLocation += insets.left;
                } else {
                    minLocation += insets.top;
                }
            }
        }
        return minLocation;
    }
}
