/*
 * Switches the editor tabs to the tab at an index given as a string argument, then scrolls the tab
 * strip so that tab sits near its centre. setArgumentString must run before execute; an unparsable
 * argument becomes -1, which execute treats as nothing to do. Errors are shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.TabUtil;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JTabbedPane;
import javax.swing.JViewport;

import unnamed.AbstractCommand;
import unnamed.TabbedPaneWrapper;


public class SelectEditorTabCommand extends AbstractCommand {

    /**
     * Tab position parsed from the argument; -1 marks an invalid argument.
     */
    private int tabIndex;

    @Override
    public void setArgumentString(String param) {
        try {
            tabIndex = Integer.parseInt(param);
        } catch (Exception ex) {
            // Any parse failure, including a null argument, maps to -1.
            tabIndex = -1;
        }
    }

    @Override
    public void execute() {
        try {
            if (tabIndex == -1) {
                return;
            }

            ActiveView newView = AppContext.application.getEditorTabs().getViewAt(tabIndex);
            // An index with no view ends the command quietly.
            if (newView == null) {
                return;
            }

            AppContext.application.getEditorTabs().showView(newView, true);

            TabbedPaneWrapper tabWrap =
                    AppContext.application.getEditorTabs().getTabbedPane();
            JTabbedPane tabbedPane = (JTabbedPane) tabWrap.getComponent();
            scrollTabIntoView(tabbedPane, tabIndex);

        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    /**
     * Does nothing when the pane has no scrollable viewport.
     */
    private void scrollTabIntoView(JTabbedPane tabbedPane, int index) {

        JViewport port = TabUtil.getScrollableViewport(tabbedPane);
        if (port != null) {
            JViewport viewport = port;
            Dimension parentSize = tabbedPane.getSize();
            Rectangle bounds = tabbedPane.getBoundsAt(index);

            // Grows the tab's rectangle by half the leftover width on each side, so
            // scrollRectToVisible centres it. With a pane 800 wide and a tab 100 wide, the gap is
            // 350 and the rectangle becomes 800 wide around the tab.
            int gapToCenterTab = (parentSize.width - bounds.width) / 2;
            bounds.grow(gapToCenterTab, 0);
            viewport.scrollRectToVisible(bounds);
        }
    }
}
