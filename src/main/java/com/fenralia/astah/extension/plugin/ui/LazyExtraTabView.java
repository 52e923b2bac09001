/*
 * Stands in for a plugin's extra tab view and creates the real view from the plugin's OSGi bundle
 * only when one of its methods is first called. Every IPluginExtraTabView call except getClassName
 * goes through loadView. loadView builds the view once with its no-argument constructor and caches
 * it, so all forwarded calls reach the same instance. getClassName answers from the view
 * description and never loads the class.
 */
package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.astah.extension.plugin.description.PluginDescription;
import com.fenralia.astah.extension.plugin.description.ViewDescription;
import com.fenralia.jude.api.inf.ui.IPluginExtraTabView;
import com.fenralia.jude.api.inf.ui.ISelectionListener;

import java.awt.Component;

import org.osgi.framework.Bundle;

final class LazyExtraTabView implements ClassNameProvider, IPluginExtraTabView{

    private final ViewDescription viewDescription;
    private final PluginDescription pluginDescription;
    /**
     * Null until loadView first succeeds; from then on every forwarded call goes to this one
     * instance.
     */
    private IPluginExtraTabView view;
    final PluginViewProxyFactory factory;

    LazyExtraTabView(PluginViewProxyFactory factory, PluginDescription pluginDescription, 
                     ViewDescription viewDescription) {
        this.factory = factory;
        this.viewDescription = viewDescription;
        this.pluginDescription = pluginDescription;
    }
    
    /**
     * The class is resolved through the plugin bundle's own class loader. On a missing class, a
     * failed instantiation or an access error, the method logs the error and returns null without
     * caching anything, so the next call tries the whole load again.
     */
    private IPluginExtraTabView loadView() {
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
                view=(IPluginExtraTabView) clazz.newInstance();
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

	@Override
	public void activated() {
        loadView().activated();
	}

	@Override
	public void addSelectionListener(ISelectionListener listener) {
        loadView().addSelectionListener(listener);
	}

	@Override
	public void deactivated() {
        loadView().deactivated();
	}

	@Override
	public Component getComponent() {
		return loadView().getComponent();
	}

	@Override
	public String getDescription() {
		return loadView().getDescription();
	}

	@Override
	public String getTitle() {
        return loadView().getTitle();
	}

	@Override
	public String getClassName() {
		return viewDescription.getClassName();
	}

}
