package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * A property view: a tabbed pane of model tabs that all show the same model element. Subclasses
 * add their tabs in their constructor and may choose the tab shown first for an element.
 */
public class ModelEditor extends JTabbedPane {

    private static final long serialVersionUID = 1L;

    private UModelElement modelElement;

    /** Adds a tab: it is built now and shows the editor's element from then on. */
    public void addModelTab(ModelTab tab) {
        tab.setModelEditor(this);
        tab.init();
        addTab(tab.getTabName(), tab);
        if (modelElement != null) {
            tab.setModel(modelElement);
        }
    }

    /** Shows the element (as resolveModel gives it) in every tab, then selects its preferred tab. */
    public void setModel(UModelElement element) {
        modelElement = resolveModel(element);
        for (int i = 0; i < getTabCount(); i++) {
            Component tab = getComponentAt(i);
            if (tab instanceof ModelTab) {
                ((ModelTab) tab).setModel(modelElement);
            }
        }
        if (modelElement != null) {
            showPreferredTab(modelElement);
        }
    }

    /** The element the editor shows for the given one; the base editor shows it as it is. */
    protected UModelElement resolveModel(UModelElement element) {
        return element;
    }

    public UModelElement getModelElement() {
        return modelElement;
    }

    /**
     * Selects the tab that suits the element; the base editor keeps the tab the user was on.
     */
    public void showPreferredTab(UModelElement element) {
        // The current selection is kept.
    }

    /** The tab shown, or null when the selected component is not a model tab. */
    public ModelTab getCurrentModelTab() {
        Component selected = getSelectedComponent();
        return selected instanceof ModelTab ? (ModelTab) selected : null;
    }

    /** The edits of the shown tab as model parameters. */
    public List getCurrentModelParameters() {
        ModelTab tab = getCurrentModelTab();
        List parameters = tab == null ? null : tab.getModelParameters();
        return parameters == null ? new ArrayList() : parameters;
    }

    /** The value of a setting (a system property of the application), or null. */
    public String getSetting(String key) {
        return ConfigSettings.getString(key);
    }
}
