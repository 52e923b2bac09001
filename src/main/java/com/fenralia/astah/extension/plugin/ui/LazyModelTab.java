/*
 * Defers creating a plugin's model tab until it is used, loading the class named in the view
 * description from the plugin's OSGi bundle. loadView builds the tab once and keeps it, so every
 * forwarded call reaches one shared instance. getClassName, and getTabName when a title is
 * configured, answer from the description and leave the tab unloaded.
 */
package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.astah.extension.plugin.description.PluginDescription;
import com.fenralia.astah.extension.plugin.description.ViewDescription;
import com.fenralia.jude.api.inf.ui.IPluginModelTab;

import java.awt.Component;
import java.util.List;

import org.osgi.framework.Bundle;

final class LazyModelTab implements ClassNameProvider, IPluginModelTab {
    private final ViewDescription viewDescription;
    private final PluginDescription pluginDescription;
    private IPluginModelTab view;
    final PluginViewProxyFactory factory;

    LazyModelTab(PluginViewProxyFactory factory, PluginDescription pluginDescription, 
                     ViewDescription viewDescription) {
        this.factory = factory;
        this.viewDescription = viewDescription;
        this.pluginDescription = pluginDescription;
    }

	@Override
	public void setModel(Object obj) {
        loadView().setModel(obj);
	}

	@Override
	public Object getModel() {
        return loadView().getModel();
	}

	@Override
	public List getModelParameters() {
        return loadView().getModelParameters();
	}

	@Override
	public Component getComponent() {
        return loadView().getComponent();
	}

	@Override
	public String getClassName() {
		return viewDescription.getClassName();
	}

	@Override
	public String getTabName() {
        // A configured title is used whenever it is non-null, so an empty string is returned as it
        // is. LazyTabView.getTitle instead falls back to the loaded view when its title is empty.
        String title=viewDescription.getTitle();
        if (title!=null) {
            return title;
        }
        return loadView().getTabName();
	}

	@Override
	public void initPanel() {
        loadView().initPanel();
	}

	@Override
	public void update() {
        loadView().update();
	}
	
    /**
     * Loads the class through the bundle's class loader and instantiates it with the no-argument
     * constructor, caching the result in view. Each of the three failures is logged and gives null
     * with nothing cached, so a later call retries the load.
     */
    private IPluginModelTab loadView() {
        if (view == null) {
            Bundle bundle = pluginDescription.getBundle();
            Class<?> clazz = null;
            try {
                clazz = bundle.loadClass(viewDescription.getClassName());
            } catch (ClassNotFoundException e) {
                PluginViewProxyFactory.logger.error("can't find class", e);
                return null;
            }
            try {
                view=(IPluginModelTab) clazz.newInstance();
            } catch (InstantiationException e) {
                PluginViewProxyFactory.logger.error("can't instanciate class", e);
                return null;
            } catch (IllegalAccessException e) {
                PluginViewProxyFactory.logger.error("illegal access", e);
                return null;
            }
        }
        return view;
    }
}
