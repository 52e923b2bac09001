/*
 * Cleans up the stereotypes attached to a model element during a correction pass.
 * correctStereotypes first drops a valueProperty stereotype from an attribute whose owner is not a
 * block. It then walks the element's stereotype list; for each stereotype it removes the
 * stereotypes applied to it and collapses repeated annotated elements. Finally it writes back the
 * list without duplicates, keeping the order in which entries first appear.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelStereotypeCommand;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CorrectSysmlModelStereotypeCommand extends CorrectModelStereotypeCommand {
    
    @Override
    protected void correctStereotypes(UModelElement me) {
        // Runs first and looks only at the element's primary stereotype, before the full
        // stereotype list is read.
        removeValuePropertyStereotype(me);
        List stereotypes = me.getStereotypes();
        List stereotypeNew = new ArrayList();
        for (Iterator iter = stereotypes.iterator(); iter.hasNext();) {
            UStereotype stereo = (UStereotype) iter.next();
            removeStereotypes(stereo);
            removeDuplicateAnnotatedElements(stereo);
            // The first occurrence wins, so a list [A, B, A] becomes [A, B] in the same order; the
            // check uses contains, so it relies on equals.
            if(!stereotypeNew.contains(stereo)){
                stereotypeNew.add(stereo);
            }
        }
        // Clearing and refilling changes the list returned by getStereotypes in place instead of
        // replacing it with a new object.
        stereotypes.clear();
        stereotypes.addAll(stereotypeNew);
    }

    /**
     * explicit valueProperty stereotype are not permitted outside a block.
     * @param me
     */
    private void removeValuePropertyStereotype(UModelElement me) {
        // With no primary stereotype there is nothing to check; otherwise the name must equal
        // valueProperty exactly, with case counted.
        UStereotype stereotype = me.getStereotype();
        if (stereotype == null) return;
        if (stereotype.getNameString().equals("valueProperty")) {
            if (me instanceof UAttribute) {
                if (!SysMLUtil.isBlock(((UAttribute)me).getOwner())) {
                    SimpleUmlUtil.getSimpleUml(stereotype).remove();
                }
            }
        }
    }

    protected void removeDuplicateAnnotatedElements(UStereotype stereo) {
        // Same first-wins removal of repeats as in correctStereotypes, applied to the elements
        // this stereotype annotates, again refilling the same list object.
        List list = stereo.getAnnotatedElementInv();
        List newList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            Object element = iter.next();
            if(!newList.contains(element)){
                newList.add(element);
            }
        }
        list.clear();
        list.addAll(newList);
    }

    protected void removeStereotypes(UStereotype stereo) {
        // project is an inherited field; its doc store is used to wrap each sub-stereotype for
        // removal.
        JomtEntityStore entityStore = project.doc;
        List list = stereo.getStereotypes();
        // The loop walks an array snapshot, so removing sub-stereotypes does not touch the list
        // being walked; the list itself is emptied afterwards.
        Object[] array = list.toArray();
        for (int i = 0; i < array.length; i++) {
            UStereotype sub = (UStereotype) array[i];
            SimpleStereotype simpleStereo = new SimpleStereotype(entityStore,sub);
            simpleStereo.remove();
        }
        list.clear();
    }
}
