/*
 * Publishes three Astah API objects as OSGi services in the given bundle context and withdraws
 * them on stop. registerServices registers the dialog handler factory, the project accessor and
 * the system property accessor, in that order, under their interface names and with no properties.
 * Each ServiceRegistration is kept in a list that stop walks. getServiceReference looks services
 * up through the same context.
 */
package com.fenralia.astah.extension.plugin;

import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;
import com.fenralia.jude.api.inf.system.SystemPropertyAccessor;
import com.fenralia.jude.api.inf.system.SystemPropertyAccessorFactory;
import com.fenralia.jude.api.inf.ui.IMessageDialogHandlerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.DialogHandlerFactory;

public class OSGiServiceManager {

    /**
     * Holds ServiceRegistration objects in registration order; getRegisterServices returns this
     * live list.
     */
    private List services = new ArrayList();
    private BundleContext bundleContext;
    private static final Logger logger = LoggerFactory.getLogger(OSGiServiceManager.class);

    public OSGiServiceManager(BundleContext context) {
        bundleContext = context;
    }

    /**
     * If a later factory throws ClassNotFoundException, registrations made before it stay in the
     * list, and stop still unregisters them.
     */
    void registerServices() throws ClassNotFoundException {
        registerDialogHandlerService();
        registerProjectAccessorService();
        registerSystemPropertyAccessorService();
    }

    private void registerDialogHandlerService() {
        DialogHandlerFactory dialogHandler = new DialogHandlerFactory();
        services.add(registerService(IMessageDialogHandlerFactory.class.getName(), dialogHandler));
    }

    private void registerProjectAccessorService() throws ClassNotFoundException {
        ProjectAccessor projectAccessor = ProjectAccessorFactory.getProjectAccessor();
        services.add(registerService(ProjectAccessor.class.getName(), projectAccessor));
    }

    private void registerSystemPropertyAccessorService() throws ClassNotFoundException {
        SystemPropertyAccessor as = SystemPropertyAccessorFactory.getSystemPropertyAccessor();
        services.add(registerService(SystemPropertyAccessor.class.getName(), as));
    }

    private ServiceRegistration registerService(String serviceName, Object service) {
        return bundleContext.registerService(serviceName, service, null);
    }

    public List getRegisterServices() {
        return services;
    }

    /**
     * Returns the service object obtained through the first element of the reference array, not a
     * ServiceReference. It returns null when the context is null, when no service matches, or when
     * the lookup throws; only the last case is logged.
     */
    public Object getServiceReference(String serviceName) {
        if (bundleContext == null) {
            return null;
        }
        Object service = null;

        try {
            ServiceReference[] serviceReferences = this.bundleContext.getServiceReferences(serviceName, null);
            if (serviceReferences != null) {
                service = bundleContext.getService(serviceReferences[0]);
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
        }

        return service;
    }

    /**
     * Expects registerServices to have run; it unregisters only what is recorded in the list.
     */
    public void stop() {
        for (Iterator iterator = services.iterator(); iterator.hasNext();) {
            ServiceRegistration sr = (ServiceRegistration) iterator.next();
            sr.unregister();
        }
    }
}
