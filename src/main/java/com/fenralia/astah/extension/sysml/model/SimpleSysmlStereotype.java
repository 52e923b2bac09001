/*
 * Adds no behaviour of its own: each of the three constructors hands its arguments to the matching
 * SimpleStereotype constructor, so stereotypes are edited exactly as the superclass edits them.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStereotype;

/**
 * Stereotype editing helper of the SysML edition (same rules as SimpleStereotype).
 */
public class SimpleSysmlStereotype extends SimpleStereotype {

    public SimpleSysmlStereotype() {
        super();
    }

    public SimpleSysmlStereotype(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleSysmlStereotype(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }
}
