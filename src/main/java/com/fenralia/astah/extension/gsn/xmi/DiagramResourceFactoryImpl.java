/*
 * An EMF XMI resource factory that returns a DiagramResourceImpl for every URI, so each resource
 * it creates uses UUID identifiers.
 */
package com.fenralia.astah.extension.gsn.xmi;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

public class DiagramResourceFactoryImpl extends XMIResourceFactoryImpl{
    public Resource createResource(URI uri){
        return new DiagramResourceImpl(uri);
    }
}
