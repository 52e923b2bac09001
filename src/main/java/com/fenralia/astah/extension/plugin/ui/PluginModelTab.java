/*
 * Adapts a plugin's IPluginModelTab to the application's ModelTab. Tab name, parameters, panel
 * setup and refresh are forwarded to the plugin tab, and the panel hosts the plugin's component.
 * setModel turns the selected element into an object the plugin receives: a PluginModelElement is
 * unwrapped, connectors and connector ends become a ConnectorAdapter, association ends become an
 * AttributeWrapper, and ports become a PortImpl.
 */
package com.fenralia.astah.extension.plugin.ui;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;

import com.fenralia.jude.api.inf.ui.IPluginModelTab;

import java.util.List;

import unnamed.AttributeWrapper;
import unnamed.ConnectorAdapter;
import unnamed.ModelTab;
import unnamed.PortImpl;

public class PluginModelTab extends ModelTab {
    public PluginModelTab(IPluginModelTab modelTab) {
        tab = modelTab;
    }

    @Override
    public List getModelParameters() {
        return tab.getModelParameters();
    }

    @Override
    public String getTabName() {
        return tab.getTabName();
    }

    @Override
    protected void initPanel() {
        // The plugin's own setup runs before its component is fetched and added to this panel.
        tab.initPanel();
        this.add(tab.getComponent());
    }

    @Override
    public void updatePanel() {
        tab.update();
    }

    @Override
    public void setModel(UModelElement model) {
        if (model instanceof PluginModelElement) {
            tab.setModel(((PluginModelElement)model).getPluginModel());
        } else if (model instanceof UConnectorEnd) {
            // For a connector end, the adapter wraps the end's association, which must be a
            // UConnector for the cast to succeed.
            ConnectorAdapter adapter = new ConnectorAdapter(
                    (UConnector)((UConnectorEnd)model).getAssociation());
            tab.setModel(adapter);
        } else if (model instanceof UConnector) {
            ConnectorAdapter adapter = new ConnectorAdapter((UConnector)model);
            tab.setModel(adapter);
        } else if (model instanceof UAssociationEnd) {
            AttributeWrapper wrapper = new AttributeWrapper((UAssociationEnd)model);
            tab.setModel(wrapper);
        } else if (model instanceof UPort) {
            PortImpl port = new PortImpl((UPort) model);
            tab.setModel(port);
        }
        // Runs for every element, including types that none of the branches above handle; for
        // those, the plugin tab keeps its previous model.
        super.setModel(model);
    }

    protected IPluginModelTab tab;

}
