package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.IdGenerator;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UDataType;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.util.ExObservable;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the UML elements: identifier, version, read-only and unsolved flags, cloning and
 * attribute copying.
 */
public abstract class UElementImp extends ExObservable implements UElement {

    private static final long serialVersionUID = 1L;

    private String id;

    private int version;

    private boolean readOnly;

    private boolean unsolvedFlag;

    protected UElementImp() {
        id = IdGenerator.generateId();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        modify();
        this.id = id;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        modify();
        this.readOnly = readOnly;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        modify();
        this.version = version;
    }

    @Override
    public boolean isUnsolvedFlag() {
        return unsolvedFlag;
    }

    public void setUnsolvedFlag(boolean unsolvedFlag) {
        modify();
        this.unsolvedFlag = unsolvedFlag;
    }

    /**
     * Two elements are equivalent when they have the same kind and the same identifier (the
     * identifier survives export and import, so it matches elements of two projects).
     */
    @Override
    public boolean equivalent(UElement other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        return id != null && id.equals(other.getId());
    }

    /** Well-formedness check; the base element has no rule. */
    @Override
    public void ensureWellFormed() throws UMLSemanticsException {
    }

    /**
     * A new element of the same kind with a new identifier and a copy of this element's own
     * attribute values (name, flags, kinds, texts); relations to other elements (owner, features,
     * presentations, dependencies...) are not copied.
     */
    @Override
    public Object clone() {
        try {
            UElementImp copy = getClass().getDeclaredConstructor().newInstance();
            copy.copyValueFields(this, true);
            copy.id = IdGenerator.generateId();
            if (copy instanceof UModelElement && ((UModelElement) copy).getDefinition() != null) {
                ((UModelElement) copy).getDefinition().setDefinitionInv((UModelElement) copy);
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot clone " + getClass().getName(), e);
        }
    }

    /**
     * Copies the attribute values of the source (fields that hold neither an entity nor a
     * collection of them) into this element. With clone false the identifier is kept.
     */
    protected void copyValueFields(Object source, boolean all) {
        for (Class<?> c = source.getClass(); c != null && c != ExObservable.class; c = c.getSuperclass()) {
            if (!c.isInstance(this)) {
                continue;
            }
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || Modifier.isFinal(m)) {
                    continue;
                }
                if (!all && f.getDeclaringClass() == UElementImp.class && f.getName().equals("id")) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object v = f.get(source);
                    if (v instanceof IExObservable || v instanceof Collection || v instanceof Map) {
                        continue;
                    }
                    if (v instanceof UDataType) {
                        v = ((UDataType) v).clone();
                    }
                    f.set(this, v);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                } catch (RuntimeException e) {
                    // an inaccessible field is not copied
                }
            }
        }
    }

    /** Shorthand used by the element classes: a new empty list. */
    protected static List newList() {
        return new ArrayList();
    }

    /** Shorthand used by the element classes: a new empty map. */
    protected static Map newMap() {
        return new HashMap();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + "]";
    }
}
