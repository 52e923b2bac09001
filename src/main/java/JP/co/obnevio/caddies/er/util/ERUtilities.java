package JP.co.obnevio.caddies.er.util;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.ERDataTypeProperty;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ER helpers: the length/precision rules of ER data types, built-in data types, ER data type
 * lookup, domain inheritance and the attribute lists of entities.
 */
public class ERUtilities {

    /** Length/precision rule of an ER data type: may be given. */
    public static final String OPTIONAL = "Optional";
    /** Length/precision rule of an ER data type: must be given. */
    public static final String REQUIRED = "Required";
    /** Length/precision rule of an ER data type: cannot be given. */
    public static final String NONE = "None";

    private ERUtilities() {
    }

    /** Whether the name is the name of a data type of the data type template (built in). */
    public static boolean isBuiltInDataType(String name) {
        if (name == null) {
            return false;
        }
        ERDataTypeProperty prop = ERDataTypeProperty.getInstance();
        String[] items = prop.getDataTypeItems(prop.getTemplateName());
        for (int i = 0; i < items.length; i++) {
            if (name.equals(prop.getLabel(items[i]))) {
                return true;
            }
        }
        return false;
    }

    /** The ER data type of the name in the current project, or null. */
    public static UClassifier getERDataType(String name) {
        EntityStore store = SimpleUmlUtil.getEntityStore();
        if (store == null) {
            store = EntityStore.getCurrentStore();
        }
        return getERDataType(store, name);
    }

    /** The ER data type of the name in the store, or null. */
    public static UClassifier getERDataType(EntityStore store, String name) {
        if (store == null || name == null) {
            return null;
        }
        for (Iterator it = store.entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UClassifier && name.equals(((UClassifier) o).getNameString())
                    && new SimpleClassifier(store, (UClassifier) o).isERDataType()) {
                return (UClassifier) o;
            }
        }
        return null;
    }

    /** All ER data types of the store. */
    public static List getERDataTypes(EntityStore store) {
        List result = new ArrayList();
        if (store == null) {
            return result;
        }
        for (Iterator it = store.entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UClassifier && new SimpleClassifier(store, (UClassifier) o).isERDataType()) {
                result.add(o);
            }
        }
        return result;
    }

    /**
     * Makes the domain take over the properties of its parent domain: data type, length and
     * precision, default value, NOT NULL and definition.
     */
    public static void changeToParentProperties(UClassifier domain, UClassifier parent) {
        if (domain == null || parent == null) {
            return;
        }
        EntityStore store = SimpleUmlUtil.getEntityStore();
        SimpleClassifier child = new SimpleClassifier(store, domain);
        SimpleClassifier p = new SimpleClassifier(store, parent);
        child.setERDomainType(p.getERDomainType());
        child.setERDomainLengthAndPrecision(p.getERDomainLengthAndPrecision());
        child.setERDomainDefaultValue(p.getERDomainDefaultValue());
        if (p.isNotNullDomain()) {
            child.addNotNullConstraint();
        } else {
            child.removeNotNullConstraint();
        }
        String definition = p.getDefinition();
        if (definition != null && definition.length() > 0) {
            child.setDefinition(definition);
        }
    }

    /** The attributes of the entity: primary keys first, then the others. */
    public static List getEntityAttributes(EREntity entity) {
        List result = new ArrayList();
        if (entity == null) {
            return result;
        }
        result.addAll(entity.getPrimaryKeys());
        for (Iterator it = entity.getNonPrimaryKeys().iterator(); it.hasNext();) {
            Object a = it.next();
            if (!result.contains(a)) {
                result.add(a);
            }
        }
        return result;
    }

    /**
     * The attributes of the entity that are columns of their own: without the foreign keys
     * identified with (merged into) another attribute.
     */
    public static List getEntityAttributesWithoutIdentifiedInv(EREntity entity) {
        List result = new ArrayList();
        for (Iterator it = getEntityAttributes(entity).iterator(); it.hasNext();) {
            Object a = it.next();
            if (a instanceof ERAttribute && ((ERAttribute) a).getIdentifiedAttribute() != null) {
                continue;
            }
            result.add(a);
        }
        return result;
    }
}
