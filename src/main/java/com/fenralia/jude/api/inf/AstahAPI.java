package com.fenralia.jude.api.inf;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.net.NetworkAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.system.SystemPropertyAccessor;
import com.fenralia.jude.api.inf.view.IViewManager;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

/**
 * Entry point of the API: gives the project accessor, the view manager and the other accessors.
 * The one instance is the implementation class of the program, loaded on first use.
 */
public abstract class AstahAPI {

    private static final String IMPLEMENTATION_CLASS = "com.fenralia.jude.api.imp.AstahAPIImp";

    /**
     * The registered API instances (the implementation adds and removes itself).
     */
    private static final Set instances = new HashSet();

    private static AstahAPI api;

    /**
     * @return the API of the program
     * @throws ClassNotFoundException when the implementation of the API cannot be loaded
     */
    public static synchronized AstahAPI getAstahAPI() throws ClassNotFoundException {
        if (api == null) {
            Class c = Class.forName(IMPLEMENTATION_CLASS);
            try {
                api = (AstahAPI) c.getConstructor(new Class[] { Set.class }).newInstance(new Object[] { instances });
            } catch (InvocationTargetException e) {
                throw new ClassNotFoundException(IMPLEMENTATION_CLASS, e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new ClassNotFoundException(IMPLEMENTATION_CLASS, e);
            }
            api.register();
        }
        return api;
    }

    public abstract ProjectAccessor getProjectAccessor();

    /**
     * @throws InvalidUsingException outside a running program (not from a plug-in)
     */
    public abstract IViewManager getViewManager() throws InvalidUsingException;

    public abstract NetworkAccessor getNetworkAccessor();

    public abstract SystemPropertyAccessor getSystemPropertyAccessor();

    /**
     * Adds this API to the registered instances.
     */
    public abstract void register();

    /**
     * Removes this API from the registered instances.
     */
    public abstract void unregister();
}
