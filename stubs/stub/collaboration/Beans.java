/*
 * STAND-IN: part of the small local collaboration server that replaces the product's server (which
 * cannot be had). Not product code; used only to run and test the collaboration client on this
 * machine.
 */
package stub.collaboration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Fills the beans of the service by property name (setter, else field).
 */
final class Beans {

    private Beans() {
    }

    static Object set(Object bean, String property, Object value) {
        String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Class c = bean.getClass(); c != null; c = c.getSuperclass()) {
            Method[] methods = c.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals(setter) && methods[i].getParameterTypes().length == 1
                        && (value == null || wrap(methods[i].getParameterTypes()[0]).isInstance(value))) {
                    try {
                        methods[i].setAccessible(true);
                        methods[i].invoke(bean, new Object[] { value });
                        return bean;
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        for (Class c = bean.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(property);
                f.setAccessible(true);
                f.set(bean, value);
                return bean;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return bean;
    }

    private static Class wrap(Class c) {
        if (!c.isPrimitive()) {
            return c;
        }
        if (c == int.class) {
            return Integer.class;
        }
        if (c == long.class) {
            return Long.class;
        }
        if (c == boolean.class) {
            return Boolean.class;
        }
        return Object.class;
    }
}
