/*
 * Sorts the views declared in plugin descriptions into three groups by type string: "tabView",
 * "modelTab" and "extraTab". Each view is stored as a lazy wrapper holding this factory, its
 * plugin description and its view description. The lists stay empty until initialize runs, and
 * another call appends duplicates. Views with any other type are logged and skipped.
 */
package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.astah.extension.plugin.description.PluginDescription;
import com.fenralia.astah.extension.plugin.description.ViewDescription;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginViewProxyFactory {
    static final Logger logger = LoggerFactory.getLogger(PluginViewProxyFactory.class);
    private List descriptions;
    public PluginViewProxyFactory(List descriptions) {
        this.descriptions = descriptions;
    }
    
    /**
     * Type matching is exact and case-sensitive. A null type reaches the warning, because the
     * constant is the receiver of equals.
     */
    public void initialize() {
        for (Iterator iter = descriptions.iterator(); iter.hasNext();) {
            PluginDescription pluginDescription = (PluginDescription)iter.next();
            List vs = pluginDescription.getViews();
            for (Iterator iterator = vs.iterator(); iterator.hasNext();) {
                ViewDescription desc = (ViewDescription) iterator.next();
                if ("tabView".equals(desc.getType())) {
                    tabViews.add(new LazyTabView(this, pluginDescription, desc));
                } else if ("modelTab".equals(desc.getType())) {
                    modelTabViews.add(new LazyModelTab(this, pluginDescription, desc));
                } else if ("extraTab".equals(desc.getType())) {
                    extraTabViews.add(new LazyExtraTabView(this, pluginDescription, desc));
                } else {
                    logger.warn("view type error. {}", desc.getId());
                }
            }
        }
    }
    
    /**
     * The getters return the live lists, so callers see and can change the factory's contents.
     */
    public List getTabViews() {
        return tabViews;
    }
    
    public List getModelTabViews() {
        return modelTabViews;
    }
    
    public List getExtraTabViews() {
        return extraTabViews;
    }
    
    /**
     * Created empty with the factory and filled only by initialize.
     */
    private List tabViews = new ArrayList();
    private List modelTabViews = new ArrayList();
    private List extraTabViews = new ArrayList();
}
