/*
 * Starts a search for invalid hyperlinks in the side-pane search panel of the project view, then
 * switches to the search tab. An exception, including a failed cast when the side pane holds
 * another panel, is shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.swing.SearchResultPanel;
import JP.co.obnevio.caddies.jomt.jview.swing.SidePane;
import unnamed.AbstractCommand;

public class SearchInvalidHyperlinksCommand extends AbstractCommand {

    public void execute() {
        try {
            DiagramView2 dv = AppContext.application.getProjectView();
            ((SearchResultPanel)
                dv.getSidePane().getContent()).startSearch(SearchResultPanel.INVALID_HYPERLINKS);
            dv.selectTab(dv.getSearchTab());
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

}
