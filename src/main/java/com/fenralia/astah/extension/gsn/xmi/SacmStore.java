package com.fenralia.astah.extension.gsn.xmi;

import SACM.Argumentation.Argumentation;
import SACM.impl.SacmMetamodel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * Writes an SACM argumentation as an XMI file at a URI. Elements are identified by UUIDs, so the
 * relationships between them survive a later load.
 */
public class SacmStore {
    private final String uri;

    public SacmStore(String uri) {
        this.uri = uri;
        // Registers the SACM packages before any resource is made.
        SacmMetamodel.sacmPackage();
    }

    /**
     * Saves the argumentation, with every element it contains, to this store's URI. The
     * argumentation becomes the root of the written resource.
     */
    public void store(Argumentation argumentation) throws IOException {
        ResourceSet resourceSet = new ResourceSetImpl();
        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap()
                .put(Resource.Factory.Registry.DEFAULT_EXTENSION, new DiagramResourceFactoryImpl());
        Resource resource = resourceSet.createResource(URI.createURI(uri));
        resource.getContents().add(argumentation);
        Map<Object, Object> options = new HashMap<Object, Object>();
        options.put(XMLResource.OPTION_ENCODING, "UTF-8");
        resource.save(options);
    }
}
