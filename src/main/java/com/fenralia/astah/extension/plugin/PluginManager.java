/*
 * Launches and shuts down the embedded OSGi framework that hosts Astah plugins. A single instance
 * owns the launch properties, the service manager, the plugin loader and the state manager. start
 * drives them through a fixed sequence that ends with listener notification, and stop undoes it.
 * The started flag, set only at the end of a full start, gates both stop and service lookups. The
 * framework and the bundle context stay null until start creates the framework.
 */
package com.fenralia.astah.extension.plugin;

import com.fenralia.astah.extension.plugin.event.PluginManageEvent;
import com.fenralia.astah.extension.plugin.event.PluginManageListener;
import com.fenralia.astah.extension.plugin.loader.AstahPluginLoader;
import com.fenralia.astah.extension.plugin.parser.PluginXMLLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.TraceLogger;

public class PluginManager {

    /**
     * Created eagerly when the class initializes, and building it loads the launch properties, so
     * a failure to load them surfaces on first use of the class.
     */
    private static PluginManager instance = new PluginManager();
    private Framework framework = null;
    private com.fenralia.astah.extension.plugin.OSGiPropertiesLoader propertiesLoader = new com.fenralia.astah.extension.plugin.OSGiPropertiesLoader();
    private OSGiServiceManager serviceManager;
    private DuplicateBundleChecker duplicateChecker = new DuplicateBundleChecker();
    private AstahPluginLoader pluginLoader;
    private Properties properties;
    private boolean started = false;
    private static final Logger logger = LoggerFactory.getLogger(PluginManager.class);
    private static final TraceLogger progressLogger = new TraceLogger(logger);
    private final List listeners = new ArrayList();
    private AstahPluginEnvironment environment = new AstahPluginEnvironment();
    private PluginStateManager stateManager = new PluginStateManager(environment);
    private List descriptions;

    private PluginManager(){
        // The plugin loader receives this same Properties object, so entries added later by
        // addPropertiesByArgs are visible to it.
        properties=propertiesLoader.getProperties();
        pluginLoader = new AstahPluginLoader(properties);
    }

    public static PluginManager getInstance(){
        if(instance==null){
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * The order matters. Properties must be complete before the framework is built. init must come
     * before service registration because it supplies the bundle context. Duplicates are removed
     * after plugins are installed but before the framework and bundles start. A missing factory
     * ends the call early, and an exception from a later step propagates; both leave started
     * false.
     */
    public void start(String[] arguments){
        progressLogger.begin();
        addPropertiesFromArgs(arguments);
        createFramework();
        if(framework == null){
            logger.warn("can't create framework is null.");
            return;
        }
        initFramework();
        registerServices();
        loadPlugins();
        checkDuplicateBundles();
        startFramework();
        startPlugins();
        loadPluginXml();
        started = true;
        // Listeners are called once, synchronously, after started is set; a listener added later
        // gets no callback.
        notifyInitialized();
        progressLogger.end();
    }

    private void startPlugins() {
        progressLogger.mark("start plugins .");
        BundleContext context = getContext();
        Bundle[] bundles = context.getBundles();
        stateManager.start(bundles);
        progressLogger.mark("loaded plugin.xml .");
    }

    private void loadPluginXml() {
        progressLogger.mark("load plugin.xml .");
        BundleContext context = getContext();
        Bundle[] bundles = context.getBundles();
        PluginXMLLoader loader = new PluginXMLLoader();
        descriptions = loader.load(bundles);
        progressLogger.mark("loaded plugin.xml .");
    }

    private void notifyInitialized() {
        PluginManageEvent event = new PluginManageEvent(this);
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            PluginManageListener pml = (PluginManageListener) iterator.next();
            pml.fireInitialized(event);
        }
    }

    private void addPropertiesFromArgs(String[] args) {
        progressLogger.mark("add properties from program arguments.");
        propertiesLoader.addPropertiesByArgs(args);
        progressLogger.mark("added properties from program arguments.");
    }

    private void createFramework() {
        progressLogger.mark("load felix framework.");
        Map map = new HashMap();

        // Every entry is copied into a plain map, with keys and values converted by toString; this
        // map is what newFramework receives.
        Iterator it=properties.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
            String key = entry.getKey().toString();
            String value = entry.getValue().toString();
            logger.trace("osgi property {}={}", key, value);
            map.put(key, value);
        }

        try {
            FrameworkFactory factory = createFrameworkFactory();
            // createFrameworkFactory returns null when no factory is declared, which leaves
            // framework null for start to check.
            framework = factory == null ? null : factory.newFramework(map);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        progressLogger.mark("loaded felix framework.");
    }

    private void initFramework() {
        progressLogger.mark("initialize felix framework.");
        try {
            framework.init();
        } catch (BundleException e) {
            throw new IllegalStateException(e);
        }
        progressLogger.mark("initialized felix framework.");
    }

    private void registerServices() {
        progressLogger.mark("register services.");
        serviceManager = new OSGiServiceManager(getContext());
        try {
            serviceManager.registerServices();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Illegal state of Astah's jar enviroment.", e);
        }
        progressLogger.mark("registered services.");
    }

    private void loadPlugins() {
        progressLogger.mark("load plugins.");
        pluginLoader.unloadCachedPlugins(getContext());
        pluginLoader.load(getContext());
        progressLogger.mark("loaded plugins.");
    }

    private void checkDuplicateBundles(){
        progressLogger.mark("start checke duplicate");
        // Runs after loadPlugins, so newly installed bundles are compared with those already in
        // the context.
        duplicateChecker.removeDuplicateBundles(getContext().getBundles());
        progressLogger.mark("end. checke duplicate");
    }

    private void startFramework(){
        progressLogger.mark("start osgi framework.");
        try {
            framework.start();
        } catch (BundleException e) {
            logger.warn("Exception has occurred when OSGi framework starting. message:'{}'", e.getLocalizedMessage());
            throw new IllegalStateException(e);
        }
        progressLogger.mark("started osgi framework.");
    }

    public void stop(){
        logger.trace("stop() - start");
        // Returns early when start never finished, because in that case serviceManager or
        // framework may still be null.
        if(negate(started)){
            logger.debug("PluginManager doesn't started.");
            return;
        }

        // Plugin bundles stop first, then services are unregistered, then the framework stops;
        // waitForStop(0) waits with no time limit.
        stateManager.stop(getContext().getBundles());
        serviceManager.stop();
        try {
            framework.stop();
            framework.waitForStop(0);
        } catch (BundleException e) {
            logger.error("error has occurred.", e);
        } catch (InterruptedException e) {
            logger.error("error has occurred.", e);
        }
        logger.trace("stop() - end");
    }

    public Framework getFramework(){
        return framework;
    }

    public BundleContext getContext(){
        // Returns null until start has created the framework.
        if(getFramework()==null){
            return null;
        }
        return getFramework().getBundleContext();
    }

    public List getDescriptions() {
        return this.descriptions;
    }

    public boolean hasPlugin(){
        return pluginLoader.hasPlugins();
    }

    public boolean hasNotPlugin(){
        return !hasPlugin();
    }

    public Object getServiceReference(String serviceReferenceName){
        // Returns null until start has completed.
        if(negate(started)){
            logger.warn("PluginManager hasn't started.");
            return null;
        }
        return this.serviceManager.getServiceReference(serviceReferenceName);
    }

    public void addPluginManageListener(PluginManageListener listener){
        listeners.add(listener);
    }

    public void removePluginManageListener(PluginManageListener listener){
        listeners.remove(listener);
    }

    private boolean negate(boolean value){
        return !value;
    }

    private FrameworkFactory createFrameworkFactory()
    throws InstantiationException, IllegalAccessException, ClassNotFoundException,
    IOException {
        // Reads the standard service-loader entry for FrameworkFactory through this class's
        // loader. It instantiates the class named on the first line that is neither empty nor
        // starting with "#".
        URL url = PluginManager.class.getClassLoader().getResource("META-INF/services/org.osgi.framework.launch.FrameworkFactory");
        if (url != null) {
            BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
            try {
                for (String s = br.readLine(); s != null; s = br.readLine()) {
                    s = s.trim();
                    // Try to load first non-empty, non-commented line.
                    if ((s.length() > 0) && (s.charAt(0) != '#')) {
                        return (FrameworkFactory) Class.forName(s).newInstance();
                    }
                }
            } finally {
                if (br != null) br.close();
            }
        }

        return null;
    }
}
