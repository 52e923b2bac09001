package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERIndexImp;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.Iterator;
import java.util.List;

/**
 * Editing helper of an index (or alternate key) of an ER entity.
 */
public class SimpleERIndex extends SimpleModelElement {

    public SimpleERIndex() {
    }

    public SimpleERIndex(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleERIndex(EntityStore entityStore, UModelElement index) {
        super(entityStore, index);
    }

    private ERIndex index() {
        return (ERIndex) modelElement;
    }

    /** Creates an index of the entity over the attributes; key true makes it an alternate key. */
    public ERIndex createERIndex(String name, EREntity entity, boolean key, boolean unique, List attributes) {
        ERIndexImp index = new ERIndexImp();
        addEntity(index);
        setElement(index);
        setName(name);
        setKey(key);
        setUnique(unique);
        setParentEntity(entity);
        for (Iterator it = attributes.iterator(); it.hasNext();) {
            addAttribute((ERAttribute) it.next());
        }
        return index;
    }

    public void setKey(boolean key) {
        index().setKey(key);
    }

    public void setUnique(boolean unique) {
        index().setUnique(unique);
    }

    /** Makes the index an index of the entity. */
    public void setParentEntity(EREntity entity) {
        if (index().getParentEntity() != null) {
            index().getParentEntity().removeERIndex(index());
        }
        index().setParentEntity(entity);
        if (entity != null) {
            entity.addERIndex(index());
        }
    }

    public void addAttribute(ERAttribute attribute) {
        index().addERAttribute(attribute);
        attribute.addERIndex(index());
    }

    public void removeAttribute(ERAttribute attribute) {
        index().removeERAttribute(attribute);
        attribute.removeERIndex(index());
    }

    public void removeAllAttributes() {
        Object[] all = index().getERAttributes().toArray();
        for (int i = 0; i < all.length; i++) {
            removeAttribute((ERAttribute) all[i]);
        }
    }

    /** Removes the index from its entity and its attributes, and from the store. */
    @Override
    public void remove() {
        removeAllAttributes();
        setParentEntity(null);
        super.remove();
    }
}
