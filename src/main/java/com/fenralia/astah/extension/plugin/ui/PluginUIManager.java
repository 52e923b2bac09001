/*
 * Coordinates plugin UI startup and holds what plugin menus and views need. When the plugin
 * manager fires its initialized event, this class queues a PluginViewLoadTask with CommandList and
 * passes an init task to TaskDispatcher.runInEDT. That task builds the menu builder and view
 * factory from the event's PluginManager, marks the manager initialized, and installs the menus.
 * The view-listing methods return fresh empty lists until then. A static instance is created when
 * the class loads and can be replaced through setInstance.
 */
package com.fenralia.astah.extension.plugin.ui;

import JP.co.obnevio.caddies.jomt.jcontrol.CommandList;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.MainView;
import JP.co.obnevio.caddies.jomt.jview.ViewContext;

import com.fenralia.astah.extension.plugin.DnDModeHandlerImp;
import com.fenralia.astah.extension.plugin.PluginManager;
import com.fenralia.astah.extension.plugin.event.PluginManageEvent;
import com.fenralia.astah.extension.plugin.event.PluginManageListener;
import com.fenralia.jude.api.inf.ui.IPluginTabView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.SplitPaneView;

public class PluginUIManager implements PluginManageListener {
    /**
     * Every construction, including the static instance, replaces the application's DnD mode
     * handler.
     */
    public PluginUIManager() {
        AppContext.dndModeHandler = new DnDModeHandlerImp();
    }
    
    private static final Logger logger = LoggerFactory.getLogger(PluginUIManager.class);
    
    private static PluginUIManager instance = new PluginUIManager();
    
    public static PluginUIManager getInstance() {
        return instance;
    }
    
    public static void setInstance(PluginUIManager instance) {
        PluginUIManager.instance = instance;
    }
    
    /**
     * Does nothing when the plugin manager reports no plugins. Otherwise it fills the main frame's
     * menu bar from the builder, adds the extra-tab-view items after that, and validates the bar
     * so the new menus are laid out.
     */
    final void applyMenus() {
        if (PluginManager.getInstance().hasNotPlugin()) {
            return;
        }
        JMenuBar mainMenuBar = (JMenuBar) getMainController().getFrame().getMenuBar();
        if (menuBuilder != null) {
            menuBuilder.applyMenuBar(mainMenuBar);
        }
        if(extraTabViewMenuManager!=null){
            extraTabViewMenuManager.addMenuItem(mainMenuBar);
        }
        mainMenuBar.validate();
    }

    final MainView getMainController() {
        return getSystemFrame().getMainView();
    }

    public void applyToolBar(JToolBar toolBar) {
    }
    
    /**
     * Runs initTreeModel on every tab view each time it is called. It returns the factory's own
     * list rather than a copy.
     */
    List loadTabViews() {
        if (not(initialized)) {
            logger.warn("PluginUIManager hasn't initialized.");
            return new ArrayList();
        }
        List views = viewProxyFactory.getTabViews();
        for (Iterator iter = views.iterator(); iter.hasNext();) {
            IPluginTabView tabView = (IPluginTabView) iter.next();
            tabView.initTreeModel();
        }
        return views;
    }
    
    public List getModelTabs() {
        if (not(initialized)) {
            logger.warn("PluginUIManager hasn't initialized.");
            return new ArrayList();
        }
        return viewProxyFactory.getModelTabViews();
    }
    
    List loadExtraTabViews() {
        if (not(initialized)) {
            logger.warn("PluginUIManager hasn't initialized.");
            return new ArrayList();
        }
        return viewProxyFactory.getExtraTabViews();
    }

    /**
     * Null until initializeMenus runs. Package code such as PluginViewLoadTask reads it directly.
     */
    PluginViewProxyFactory viewProxyFactory;
    
    public void setMenuBuilder(PluginMenuBuilder builder) {
        this.menuBuilder = builder;
    }

    public boolean isInitialized() {
        return initialized;
    }
    
    @Override
    public void fireInitialized(PluginManageEvent ev) {
        logger.debug("fire initialized event");

        ViewContext sysFrame = getSystemFrame();
        // Queued before either init task is dispatched. In the deferred case,
        // DeferredPluginInitTask also schedules a second PluginViewLoadTask.
        CommandList.getInstance().addCommand(new PluginViewLoadTask(this));
        
        // Holding the DiagramView2 class lock keeps the diagram-view check and the dispatch
        // together with respect to other code that synchronizes on it.
        synchronized(DiagramView2.class){
            // With no diagram view yet, only the menus are set up. With one present, the deferred
            // task also schedules view loading.
            if(sysFrame.getDiagramView()==null){
                TaskDispatcher.runInEDT(new PluginInitTask(this, ev));
            } else {
                TaskDispatcher.runInEDT(new DeferredPluginInitTask(this, ev));
            }
        }
        
        logger.debug("fired initialized event");
    }
    
    /**
     * Reads the bundle context and descriptions only when the event source is a PluginManager;
     * otherwise both stay null. With a null list, the factory's initialize fails, so initialized
     * stays false.
     */
    void initializeFrom(PluginManageEvent ev) {
        Object source = ev.getSource();
        List descriptions = null;
        BundleContext context = null;
        if (source instanceof PluginManager) {
            PluginManager manager = (PluginManager) source;
            context = manager.getContext();
            descriptions = manager.getDescriptions();
        }
        initializeMenus(context, descriptions);
        // Set only after the menu builder and view factory exist, so the load methods can rely on
        // them.
        initialized = true;
    }
    
    final ViewContext getSystemFrame() {
        return AppContext.application;
    }

    /**
     * Replaces any earlier builder and factory. The factory is initialized at once so its view
     * lists are filled before any loading.
     */
    private void initializeMenus(BundleContext context, List descriptions) {
        menuBuilder = new PluginMenuBuilder(descriptions);
        viewProxyFactory = new PluginViewProxyFactory(descriptions);
        viewProxyFactory.initialize();
        menuBuilder.setBundleContext(context);
    }

    private boolean not(boolean value) {
         return !value;
     }
    
    private PluginMenuBuilder menuBuilder;
    private boolean initialized = false;
    /**
     * Created together with the manager; applyMenus adds its items after the plugin menus.
     */
    private ExtraTabViewMenuManager extraTabViewMenuManager = new ExtraTabViewMenuManager();

    /**
     * First applies the saved pixel location. If the saved visibility flag is false, it then moves
     * the divider to proportion 1.0, which overrides that location.
     */
    void setDividerLocation(SplitPaneView splitPaneView) {
        int location = AppContext.ConfigSettings.getInt(
                "jude.managementView.jSplitPane.dividerLocation.extraViewHideShow");
        boolean visible = AppContext.ConfigSettings.getBoolean(
                "jude.managementView.jSplitPane.dividerLocation.visible");
        splitPaneView.setDividerLocation(location);
        if (!visible) {
            splitPaneView.setDividerLocation(1.0);
        }
    }
}
