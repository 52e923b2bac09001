package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.jude.api.inf.ui.IPluginActionDelegate;
import com.fenralia.jude.api.inf.ui.IPluginActionDelegate.UnExpectedException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The listener of a plug-in menu item: runs the action class of the plug-in
 * (IPluginActionDelegate) in a window that gives the main frame and the parameters.
 */
public class PluginAction implements ActionListener {

    static final Logger logger = LoggerFactory.getLogger(PluginAction.class);

    private final BundleInstancePool pool;

    private final Bundle bundle;

    private final String className;

    /**
     * The parameters given to the action (read by the action through IWindow.getParameters).
     */
    final Map parameters = new HashMap();

    public PluginAction(BundleInstancePool pool, Bundle bundle, String className) {
        this.pool = pool;
        this.bundle = bundle;
        this.className = className;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        IPluginActionDelegate delegate;
        try {
            delegate = (IPluginActionDelegate) pool.getInstance(bundle, className);
        } catch (Exception ex) {
            logger.error("can't create the plugin action " + className, ex);
            return;
        }
        try {
            delegate.run(new PluginActionWindow(this));
        } catch (UnExpectedException ex) {
            new PluginErrorHandler().handleError(ex);
        } catch (RuntimeException ex) {
            logger.error("error has occurred in the plugin action " + className, ex);
        }
    }
}
