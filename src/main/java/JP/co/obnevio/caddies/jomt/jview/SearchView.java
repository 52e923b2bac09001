/*
 * Wraps a search result panel in a view titled "Search". The panel is added as the view's only
 * component, that component becomes the base component, and getPanel hands the same panel back to
 * callers.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jview.swing.SearchResultPanel;

import unnamed.UIView;
import unnamed.WindowComponent;

/**
 * The search tab of the project view.
 */
public class SearchView extends UIView {

    private final SearchResultPanel panel;

    public SearchView(SearchResultPanel panel) {
        super();
        this.panel = panel;
        addComponent(new WindowComponent(panel));
        setBaseComponent(getComponent());
    }

    public SearchResultPanel getPanel() {
        return panel;
    }

    @Override
    public String getViewTitle() {
        return "Search";
    }
}
