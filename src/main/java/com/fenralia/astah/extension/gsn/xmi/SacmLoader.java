package com.fenralia.astah.extension.gsn.xmi;

import SACM.Argumentation.Argumentation;
import SACM.impl.SacmMetamodel;

import java.io.IOException;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * Reads an SACM argumentation from an XMI file at a URI. A file that cannot be read as SACM XMI
 * raises WrappedException.
 */
public class SacmLoader {
    private final String uri;

    public SacmLoader(String uri) {
        this.uri = uri;
        // The SACM packages must be registered for the reader to resolve their namespaces.
        SacmMetamodel.sacmPackage();
    }

    /**
     * Loads the file and returns its first root argumentation.
     *
     * @throws WrappedException when the file is not well-formed SACM XMI or holds no argumentation
     */
    public Argumentation getArgumentation() {
        ResourceSet resourceSet = new ResourceSetImpl();
        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap()
                .put(Resource.Factory.Registry.DEFAULT_EXTENSION, new DiagramResourceFactoryImpl());
        Resource resource = resourceSet.getResource(URI.createURI(uri), true);
        for (EObject root : resource.getContents()) {
            if (root instanceof Argumentation) {
                return (Argumentation) root;
            }
        }
        throw new WrappedException(new IOException("no SACM argumentation in " + uri));
    }
}
