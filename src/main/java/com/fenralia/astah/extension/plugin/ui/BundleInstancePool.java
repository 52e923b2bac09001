package com.fenralia.astah.extension.plugin.ui;

import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Creates the action objects of plug-in menus from their bundles, once each, and keeps them.
 */
public class BundleInstancePool {

    private BundleContext context;

    /**
     * key: bundle id and class name, value: the instance
     */
    private final Map instances = new HashMap();

    public void setBundleContext(BundleContext context) {
        this.context = context;
    }

    public BundleContext getBundleContext() {
        return context;
    }

    /**
     * @param bundle the bundle of the plug-in
     * @param className the class to instantiate (it needs a public constructor without arguments)
     * @return the one instance of the class for the bundle
     */
    public synchronized Object getInstance(Bundle bundle, String className)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        String key = bundle.getBundleId() + ":" + className;
        Object instance = instances.get(key);
        if (instance == null) {
            Class clazz = bundle.loadClass(className);
            instance = clazz.newInstance();
            instances.put(key, instance);
        }
        return instance;
    }
}
