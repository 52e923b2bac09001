package JP.co.obnevio.caddies.golf.model;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.undo.StateEditable;

/**
 * The persistent content of an entity store: its entities (in the order they were added), the
 * entities registered under a name (such as "ProjectModel") and the store's string properties.
 * It is what a project file holds. As a collection it is the live set of entities.
 */
public class EntityRoot extends AbstractCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Set entities = new LinkedHashSet();

    private final Map namedEntities = new HashMap();

    private final Map properties = new HashMap();

    /** Adds an entity; adding one that is already here changes nothing. */
    public boolean addEntity(StateEditable entity) {
        if (entity == null) {
            return false;
        }
        return entities.add(entity);
    }

    /** Removes an entity and any name it was registered under. */
    public boolean removeEntity(Object entity) {
        boolean removed = entities.remove(entity);
        if (removed) {
            namedEntities.values().removeIf(v -> v == entity);
        }
        return removed;
    }

    public boolean containsEntity(Object entity) {
        return entity != null && entities.contains(entity);
    }

    /** Iterates over a snapshot of the entities, so the store may change while it runs. */
    public Iterator entityIterator() {
        return new ArrayList(entities).iterator();
    }

    /** Registers an entity under a name; the entity is added too. */
    public void putNamedEntity(String name, Object entity) {
        if (entity instanceof StateEditable) {
            addEntity((StateEditable) entity);
        }
        namedEntities.put(name, entity);
    }

    /** The entity registered under the name, or null. */
    public Object getNamedEntity(String name) {
        return namedEntities.get(name);
    }

    public Map getNamedEntities() {
        return namedEntities;
    }

    public String getProperty(String key) {
        return (String) properties.get(key);
    }

    public void setProperty(String key, String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    public Map getProperties() {
        return properties;
    }

    @Override
    public Iterator iterator() {
        final Iterator snapshot = entityIterator();
        return new Iterator() {
            private Object last;
            private boolean canRemove;

            @Override
            public boolean hasNext() {
                return snapshot.hasNext();
            }

            @Override
            public Object next() {
                last = snapshot.next();
                canRemove = true;
                return last;
            }

            @Override
            public void remove() {
                if (!canRemove) {
                    throw new IllegalStateException();
                }
                canRemove = false;
                removeEntity(last);
            }
        };
    }

    @Override
    public int size() {
        return entities.size();
    }

    @Override
    public boolean contains(Object o) {
        return containsEntity(o);
    }

    @Override
    public boolean add(Object o) {
        if (!(o instanceof StateEditable)) {
            throw new BadEntityException("not an entity: " + o);
        }
        return addEntity((StateEditable) o);
    }

    @Override
    public boolean remove(Object o) {
        return removeEntity(o);
    }

    @Override
    public void clear() {
        entities.clear();
        namedEntities.clear();
    }
}
