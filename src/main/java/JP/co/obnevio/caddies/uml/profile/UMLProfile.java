package JP.co.obnevio.caddies.uml.profile;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

/**
 * A named UML profile ("jude.profiles" is the project's profile of custom icons): an ordered list
 * of stereotype definitions. Observers are told when the list changes.
 */
public class UMLProfile extends Observable {

    private final String name;

    private final List definitions = new ArrayList();

    public UMLProfile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The definitions (a copy). */
    public List getAllStereotypeDefinitions() {
        return new ArrayList(definitions);
    }

    /** Same list as getAllStereotypeDefinitions(). */
    public List getStereotypeDefinitions() {
        return getAllStereotypeDefinitions();
    }

    /** Replaces all definitions. */
    public void setStereotypeDefinitions(List list) {
        definitions.clear();
        if (list != null) {
            for (Iterator it = list.iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof StereotypeDefinition && !definitions.contains(o)) {
                    definitions.add(o);
                }
            }
        }
        changed();
    }

    public void addStereotypeDefinition(StereotypeDefinition definition) {
        if (definition != null && !definitions.contains(definition)) {
            definitions.add(definition);
            changed();
        }
    }

    public void removeStereotypeDefinition(StereotypeDefinition definition) {
        if (definitions.remove(definition)) {
            changed();
        }
    }

    public void clear() {
        definitions.clear();
        changed();
    }

    /** The definition with the uuid, else the first one of the stereotype name; null when none. */
    public StereotypeDefinition getStereotypeDefinition(String key) {
        if (key == null) {
            return null;
        }
        for (Iterator it = definitions.iterator(); it.hasNext();) {
            StereotypeDefinition d = (StereotypeDefinition) it.next();
            if (key.equals(d.getUuid())) {
                return d;
            }
        }
        for (Iterator it = definitions.iterator(); it.hasNext();) {
            StereotypeDefinition d = (StereotypeDefinition) it.next();
            if (key.equals(d.getStereotype())) {
                return d;
            }
        }
        return null;
    }

    /**
     * The definitions usable as icons of the element on the diagram: of its metamodel kind and,
     * with matchName, of the stereotype name (without: any stereotype).
     */
    public List getValidStereotypeDefinitionsByName(UElement element, UDiagram diagram, String stereotype,
            boolean matchName) {
        List result = new ArrayList();
        for (Iterator it = definitions.iterator(); it.hasNext();) {
            StereotypeDefinition d = (StereotypeDefinition) it.next();
            if (d.isValidIcon(element, diagram, matchName ? (stereotype == null ? "" : stereotype) : null)) {
                result.add(d);
            }
        }
        return result;
    }

    private void changed() {
        setChanged();
        notifyObservers();
    }
}
