package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds commands by name. A command name is the class name of the command without the
 * "Command" suffix ("OpenPrj" for OpenPrjCommand); it is either fully qualified or looked up in
 * the command packages of the program and its extensions. Each call returns a new instance.
 */
public final class CommandRegistry {

    private static final String SUFFIX = "Command";

    /** Packages searched, in order, for a command given by its simple name. */
    private static final String[] PACKAGES = {
        "JP.co.obnevio.caddies.jomt.jcontrol",
        "JP.co.obnevio.caddies.jomt.jcontrol.tools",
        "JP.co.obnevio.caddies.jomt.jcontrol.mode",
        "com.fenralia.astah.extension.sysml.control",
        "com.fenralia.astah.extension.gsn.control",
        "com.fenralia.judebiz.control",
        "JP.co.obnevio.caddies.jomt.server",
        "com.fenralia.astah.extension.plugin.dialog",
        "unnamed",
    };

    /** Classes found so far, by command name; absent names map to null. */
    private static final Map<String, Class<?>> CLASSES = new HashMap<>();

    private CommandRegistry() {
    }

    /**
     * A new instance of the command with the given name, or null when no command class has that
     * name or it cannot be created. The name may carry an argument after a '%'
     * ("SetMode%CreateAssociationMode"), which the new command is given as its argument string.
     */
    public static AbstractCommand getCommand(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        String argument = null;
        int index = name.indexOf('%');
        if (index >= 0) {
            argument = name.substring(index + 1);
            name = name.substring(0, index);
        }
        Class<?> type = findClass(name);
        if (type == null) {
            return null;
        }
        try {
            AbstractCommand command = (AbstractCommand) type.getDeclaredConstructor().newInstance();
            if (argument != null) {
                command.setArgumentString(argument);
            }
            return command;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** The command name of a command object: its class name without the "Command" suffix. */
    public static String getCommandName(AbstractCommand command) {
        if (command == null) {
            return "";
        }
        String name = command.getClass().getSimpleName();
        return name.endsWith(SUFFIX) ? name.substring(0, name.length() - SUFFIX.length()) : name;
    }

    private static synchronized Class<?> findClass(String name) {
        if (CLASSES.containsKey(name)) {
            return CLASSES.get(name);
        }
        Class<?> found = null;
        String className = name.endsWith(SUFFIX) ? name : name + SUFFIX;
        if (name.indexOf('.') >= 0) {
            found = load(className);
            if (found == null) {
                found = load(name);
            }
        } else {
            for (int i = 0; i < PACKAGES.length && found == null; i++) {
                found = load(PACKAGES[i] + "." + className);
            }
        }
        CLASSES.put(name, found);
        return found;
    }

    private static Class<?> load(String className) {
        try {
            Class<?> c = Class.forName(className);
            return AbstractCommand.class.isAssignableFrom(c) ? c : null;
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
