/*
 * Wraps a plugin's tab view so that the view class is loaded from the plugin's OSGi bundle and
 * instantiated only when it is really needed. Title and description come from the view description
 * when that holds a non-empty value, so they can be read without creating the view. All other
 * calls go through loadView, which creates the view once and caches it for later calls.
 * getClassName never triggers a load.
 */
package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.astah.extension.plugin.description.PluginDescription;
import com.fenralia.astah.extension.plugin.description.ViewDescription;
import com.fenralia.jude.api.inf.ui.IPluginTabView;
import com.fenralia.jude.api.inf.ui.ISelectionListener;

import java.awt.Component;

import org.osgi.framework.Bundle;

final class LazyTabView implements ClassNameProvider,IPluginTabView{

    private final ViewDescription viewDescription;
    private final PluginDescription pluginDescription;
    private IPluginTabView view;
    final PluginViewProxyFactory factory;

    LazyTabView(PluginViewProxyFactory factory, PluginDescription pluginDescription, 
                     ViewDescription viewDescription) {
        this.factory = factory;
        this.viewDescription = viewDescription;
        this.pluginDescription = pluginDescription;
    }
    
    @Override
    public String getTitle() {
        // The description's title is used only when it is non-null and non-empty. For example, ""
        // falls through and loads the view to ask for its own title.
        String title=viewDescription.getTitle();
        if (title!=null && !title.isEmpty()) {
            return title;
        }
        return loadView().getTitle();
    }
    
    @Override
    public String getDescription() {
        // Same rule as the title: null or "" in the description makes this call load the view and
        // use its description.
        String description=viewDescription.getDescription();
        if (description!=null && !description.isEmpty()) {
            return description;
        }
        return loadView().getDescription();
    }
    
    @Override
    public Component getComponent() {
        return loadView().getComponent();
    }
    
	@Override
	public void addSelectionListener(ISelectionListener listener) {
        loadView().addSelectionListener(listener);
	}

	@Override
	public Object[] getSelectedModels() {
	    return loadView().getSelectedModels();
	}

	@Override
	public void initTreeModel() {
	    loadView().initTreeModel();
	}

	@Override
	public String getClassName() {
		return viewDescription.getClassName();
	}

    /**
     * Loads and instantiates the class named in the view description from the plugin's bundle and
     * caches the instance in view. A failed load or instantiation is logged and returns null, and
     * because nothing is cached the next call retries.
     */
    private IPluginTabView loadView() {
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
                view=(IPluginTabView) clazz.newInstance();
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
