package JP.co.obnevio.caddies.uml.util;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Base class of all entities. Its observers are not part of the serialized state (the
 * java.util.Observable base is not serializable). storeState and restoreState copy the values of
 * every non-static, non-transient field of the entity, so undo and redo restore any subclass.
 */
public abstract class ExObservable extends Observable implements IExObservable, Serializable {

    private static final long serialVersionUID = 1L;

    /** Stands for a null field value in a state table (a Hashtable takes no null values). */
    private static final Object NULL = new NullValue();

    private static ChangesPropagator changesPropagator;

    private static final Map<Class<?>, Field[]> FIELDS = new HashMap<Class<?>, Field[]>();

    /** Observers in the order they were added (java.util.Observable does not expose them). */
    private transient List<Observer> observerList;

    public static void setChangesPropagator(ChangesPropagator propagator) {
        changesPropagator = propagator;
    }

    public static ChangesPropagator getChangesPropagator() {
        return changesPropagator;
    }

    /**
     * Marks this entity changed and tells the changes propagator, which may mark dependent entities
     * changed as well.
     */
    @Override
    public synchronized void setChanged() {
        super.setChanged();
        if (changesPropagator != null) {
            changesPropagator.setChanged(this);
        }
    }

    /**
     * Called by every mutator before it changes a field: records the state before the change in
     * the open transaction of the entity store, and marks this entity changed.
     */
    protected void modify() {
        EntityStore.markModified(this);
        setChanged();
    }

    @Override
    public synchronized void addObserver(Observer o) {
        super.addObserver(o);
        if (observerList == null) {
            observerList = new ArrayList<Observer>();
        }
        if (o != null && !observerList.contains(o)) {
            observerList.add(o);
        }
    }

    @Override
    public synchronized void deleteObserver(Observer o) {
        super.deleteObserver(o);
        if (observerList != null) {
            observerList.remove(o);
        }
    }

    @Override
    public synchronized void deleteObservers() {
        super.deleteObservers();
        if (observerList != null) {
            observerList.clear();
        }
    }

    /** The observers of this entity, in the order they were added. */
    public synchronized List getObservers() {
        return observerList == null ? new ArrayList() : new ArrayList(observerList);
    }

    @Override
    public void storeState(Hashtable state) {
        for (Field f : fields(getClass())) {
            try {
                Object v = f.get(this);
                state.put(key(f), v == null ? NULL : copy(v));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void restoreState(Hashtable state) {
        for (Field f : fields(getClass())) {
            String k = key(f);
            if (!state.containsKey(k)) {
                continue;
            }
            Object v = state.get(k);
            try {
                f.set(this, v instanceof NullValue ? null : copy(v));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        setChanged();
    }

    private static String key(Field f) {
        return f.getDeclaringClass().getName() + '.' + f.getName();
    }

    private static synchronized Field[] fields(Class<?> c) {
        Field[] result = FIELDS.get(c);
        if (result == null) {
            List<Field> list = new ArrayList<Field>();
            for (Class<?> k = c; k != null && k != ExObservable.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || Modifier.isFinal(m)
                            && !f.getType().isArray() && !Collection.class.isAssignableFrom(f.getType())
                            && !Map.class.isAssignableFrom(f.getType())) {
                        continue;
                    }
                    try {
                        f.setAccessible(true);
                    } catch (RuntimeException e) {
                        continue;
                    }
                    list.add(f);
                }
            }
            result = list.toArray(new Field[list.size()]);
            FIELDS.put(c, result);
        }
        return result;
    }

    /**
     * A copy of a field value that later changes of the entity do not reach: collections, maps and
     * arrays are copied (not their elements), other cloneable values that are not entities are
     * cloned, everything else is shared.
     */
    @SuppressWarnings("unchecked")
    private static Object copy(Object v) {
        try {
            if (v instanceof Collection) {
                Collection c = (Collection) v.getClass().getDeclaredConstructor().newInstance();
                c.addAll((Collection) v);
                return c;
            }
            if (v instanceof Map) {
                Map m = (Map) v.getClass().getDeclaredConstructor().newInstance();
                m.putAll((Map) v);
                return m;
            }
            if (v.getClass().isArray()) {
                int n = Array.getLength(v);
                Object a = Array.newInstance(v.getClass().getComponentType(), n);
                System.arraycopy(v, 0, a, 0, n);
                return a;
            }
            if (v instanceof Cloneable && !(v instanceof IExObservable)) {
                Method m = v.getClass().getMethod("clone");
                return m.invoke(v);
            }
        } catch (ReflectiveOperationException e) {
            // not copyable: the value is shared
        } catch (RuntimeException e) {
            // not copyable: the value is shared
        }
        return v;
    }

    /** Marker of a null value in a state table. */
    private static final class NullValue implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
