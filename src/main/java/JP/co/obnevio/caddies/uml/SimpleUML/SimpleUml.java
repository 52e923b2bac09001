package JP.co.obnevio.caddies.uml.SimpleUML;

import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.MessageLogger;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.undo.StateEditable;

/**
 * Base of the editing helpers of the model. A helper works on one element of one entity store:
 * it creates the element (adding it and everything it owns to the store), changes it keeping the
 * links on both sides consistent, and removes it together with what depends on it. The
 * element-specific helpers are its subclasses; SimpleUmlUtil finds the helper for an element.
 */
public class SimpleUml {

    /** Where the consistency errors found by validate are reported (set during a model check). */
    public static MessageLogger errorWriter;

    protected EntityStore entityStore;

    protected UElement element;

    public SimpleUml() {
    }

    public SimpleUml(EntityStore entityStore) {
        this.entityStore = entityStore;
    }

    public SimpleUml(EntityStore entityStore, UElement element) {
        this.entityStore = entityStore;
        setElement(element);
    }

    public EntityStore getEntityStore() {
        return entityStore;
    }

    public void setEntityStore(EntityStore entityStore) {
        this.entityStore = entityStore;
    }

    public UElement getElement() {
        return element;
    }

    /** Sets the element this helper works on; subclasses also keep it under its own type. */
    public void setElement(UElement element) {
        this.element = element;
    }

    /** Adds a new entity to the store of this helper. */
    protected void addEntity(Object entity) {
        if (entityStore != null && entity != null && !entityStore.containsEntity(entity)) {
            entityStore.addEntity((StateEditable) entity);
        }
    }

    /** Takes an entity out of the store of this helper. */
    protected void removeEntity(Object entity) {
        if (entityStore != null && entity != null && entityStore.containsEntity(entity)) {
            entityStore.removeEntity((StateEditable) entity);
        }
    }

    /** Renames the element. */
    public void setName(String name) {
        if (element instanceof UModelElement) {
            ((UModelElement) element).setNameString(name == null ? "" : name);
        }
    }

    /** Sets the definition text of the element. */
    public void setDefinition(String definition) {
        if (element instanceof UModelElement) {
            UModelElement me = (UModelElement) element;
            JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted u =
                    new JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted(
                            definition == null ? "" : definition);
            me.setDefinition(u);
        }
    }

    /** Removes the element from the store. */
    public void remove() {
        removeEntity(element);
    }

    /**
     * The editable values of the element under their parameter keys (the keys the property views
     * use, for example "n0" for the name).
     */
    public Map getParameters() {
        return new HashMap();
    }

    /** Applies the values given under parameter keys (see getParameters). */
    public void setParameters(Map parameters) {
    }

    /**
     * The elements this element depends on, grouped by the relation (dependency, generalization,
     * binding...) that makes the dependency.
     */
    public Map getAllDependTo() {
        return new LinkedHashMap();
    }

    /** The elements that depend on this element, grouped by the relation. */
    public Map getAllDependedBy() {
        return new LinkedHashMap();
    }

    /** Checks that the links of the element hold together and reports broken ones to the error writer. */
    public void validate() {
        if (element == null) {
            errorMsg("helper has no element");
        } else if (entityStore != null && !entityStore.containsEntity(element)) {
            errorMsg(element, "element is not in the entity store");
        }
    }

    /** Reports a consistency error. */
    public static void errorMsg(String message) {
        if (errorWriter != null) {
            errorWriter.error(message);
        }
    }

    /** Reports a consistency error of an element. */
    public static void errorMsg(UElement element, String message) {
        if (errorWriter == null) {
            return;
        }
        String who = element == null ? "null"
                : element.getClass().getSimpleName() + "[" + element.getId()
                + (element instanceof UModelElement ? " " + ((UModelElement) element).getNameString() : "") + "]";
        errorWriter.error(who + ": " + message);
    }

    /** The diagrams owned directly by the element. */
    public List getDiagrams() {
        return getDiagrams(false);
    }

    /**
     * The diagrams owned by the element; with recursive true also those owned by the elements
     * below it, in the order of the model tree.
     */
    public List getDiagrams(boolean recursive) {
        List result = new ArrayList();
        if (element instanceof UNamespace) {
            collectDiagrams((UNamespace) element, recursive, result);
        }
        return result;
    }

    private static void collectDiagrams(UNamespace ns, boolean recursive, List result) {
        for (Iterator it = ns.getAllOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UDiagram) {
                result.add(o);
            }
            if (recursive && o instanceof UNamespace) {
                collectDiagrams((UNamespace) o, true, result);
            }
        }
    }

    /**
     * After a merge: this element takes the place of the other (equivalent) element. Everything
     * that referred to the other element refers to this one afterwards; with includeOwned the
     * elements the other one owned are moved under this one as well.
     */
    public void resetMergeRelation(UElement other, boolean includePresentations, boolean includeOwned) {
        if (!(element instanceof UModelElement) || !(other instanceof UModelElement) || other == element) {
            return;
        }
        MergeRelations.replace(entityStore, (UModelElement) other, (UModelElement) element,
                includePresentations, includeOwned);
    }
}
