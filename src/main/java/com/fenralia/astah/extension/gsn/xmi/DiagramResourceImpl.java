/*
 * An XMI resource that enables EMF's UUID identifiers by overriding useUUIDs, so objects are saved
 * with generated UUIDs as their XMI ids.
 */
package com.fenralia.astah.extension.gsn.xmi;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

public class DiagramResourceImpl extends XMIResourceImpl
{
    public DiagramResourceImpl(URI uri){
        super(uri);
    }

    protected boolean useUUIDs(){
        return true;
    }
}
