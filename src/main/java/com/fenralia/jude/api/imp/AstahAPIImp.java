/*
 * Implements the AstahAPI entry object. It hands out accessors for the network, system properties
 * and the project, and returns the view manager only inside a running application. It also adds
 * itself to or removes itself from a set supplied by its creator.
 */
package com.fenralia.jude.api.imp;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import com.fenralia.jude.api.imp.view.ViewManagerImpl;
import com.fenralia.jude.api.inf.AstahAPI;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.net.NetworkAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.system.SystemPropertyAccessor;
import com.fenralia.jude.api.inf.view.IViewManager;

import java.util.Set;

import unnamed.EditorContext;
import unnamed.NetworkAccessorImpl;
import unnamed.SystemPropertyAccessorImpl;

/**
 * AstahAPI JudeAPIの実装
 */
public class AstahAPIImp extends AstahAPI {
    
    private ProjectAccessor projectAccessor;

    /**
     * A set owned by the creator; register and unregister add this object to it or remove it.
     */
    private Set instances;

    public AstahAPIImp(Set s) {
        this.instances = s;
    }

    @Override
    public NetworkAccessor getNetworkAccessor() {
        // A new accessor is built on every call.
        return new NetworkAccessorImpl();
    }
    
    @Override
    public SystemPropertyAccessor getSystemPropertyAccessor() {
        return new SystemPropertyAccessorImpl();
    }
    
    @Override
    public synchronized ProjectAccessor getProjectAccessor() {
        // Synchronized so that concurrent first calls create a single EditorContext per API
        // object.
        if (projectAccessor == null) {
            projectAccessor = new EditorContext(this);
        }
        return projectAccessor;
    }

    @Override
    public IViewManager getViewManager() throws InvalidUsingException{
        if(AppContext.application == null){
            throw new InvalidUsingException("illegalUseErrorPlugin", "This API is not available in non-plugin");
        }
        return ViewManagerImpl.getInstance();
    }

    public void unregister() {
        instances.remove(this);
    }
    
    public void register() {
        instances.add(this);
    }
}
