package JP.co.obnevio.caddies.jomt.jsystem.core;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ColorFactory;
import unnamed.ColorValue;

/**
 * The program's settings: one store of string values by key, with typed accessors. A value set by
 * the user is kept in the settings file; a key the user never set has the value of the defaultValues.
 * The store is one for the whole program, so the accessors are static; {@code
 * AppContext.ConfigSettings} holds the {@link JP.co.obnevio.caddies.jomt.jsystem.Preferences} that
 * loaded it.
 */
public class ConfigSettings extends Properties {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = LoggerFactory.getLogger(ConfigSettings.class);

    /** The default values. */
    protected static final Properties defaultValues = new Properties();

    /**
     * The values set by the user (saved to the settings file): the settings object that loaded
     * them (seen as Properties its own keys are the user's values, and it falls back to the
     * defaults).
     */
    protected static Properties values = new Properties(defaultValues);

    /** A settings object backed by the defaults; it becomes the store of the user's values. */
    protected ConfigSettings() {
        super(defaultValues);
        synchronized (ConfigSettings.class) {
            putAll(values);
            values = this;
        }
    }

    /** The settings file, or null while settings are not saved. */
    protected static File settingsFile;

    /** The value of a key: the user's value, else the default, else null. */
    public static synchronized String getString(String key) {
        String v = values.getProperty(key);
        return v != null ? v : defaultValues.getProperty(key);
    }

    /** The default value of a key, whatever the user set. */
    public static synchronized String getDefaultValue(String key) {
        return defaultValues.getProperty(key);
    }

    /** The default value of a key as an int; 0 when it has none or it is no number. */
    public static synchronized int getDefaultInt(String key) {
        String v = trim(defaultValues.getProperty(key));
        if (v == null || v.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            logger.warn("default of setting {} is no number: {}", key, v);
            return 0;
        }
    }

    /** True when the value of the key is "true" (any case). */
    public static boolean getBoolean(String key) {
        return Boolean.parseBoolean(trim(getString(key)));
    }

    /** The value of the key as an int; 0 when it is unset or no number. */
    public static int getInt(String key) {
        String v = trim(getString(key));
        if (v == null || v.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                logger.warn("setting {} is no number: {}", key, v);
                return 0;
            }
        }
    }

    /** The value of the key as a double; 0 when it is unset or no number. */
    public static double getDouble(String key) {
        String v = trim(getString(key));
        if (v == null || v.length() == 0) {
            return 0;
        }
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The kind of a setting's value as the property editors show it ("boolean", "color", "text",
     * "int", "double", "combobox"): the setting key + ".type", "text" when not given.
     */
    public static String getType(String key) {
        String t = trim(getString(key + ".type"));
        return t == null || t.length() == 0 ? "text" : t;
    }

    /** The value of the key split at commas; empty when unset. */
    public static String[] getStringArray(String key) {
        String v = getString(key);
        List list = new ArrayList();
        if (v != null) {
            StringTokenizer st = new StringTokenizer(v, ",");
            while (st.hasMoreTokens()) {
                String t = st.nextToken().trim();
                if (t.length() > 0) {
                    list.add(t);
                }
            }
        }
        return (String[]) list.toArray(new String[0]);
    }

    /**
     * The value of the key as a color; the value is "#rrggbb" or "r,g,b". Null when unset or not a
     * color.
     */
    public static ColorValue getColor(String key) {
        Color c = parseColor(getString(key));
        return c == null ? null : ColorFactory.getInstance().wrapColor(c);
    }

    static Color parseColor(String v) {
        v = trim(v);
        if (v == null || v.length() == 0) {
            return null;
        }
        try {
            if (v.startsWith("#")) {
                return new Color(Integer.parseInt(v.substring(1), 16));
            }
            String[] parts = v.split(",");
            if (parts.length >= 3) {
                return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
            return Color.decode(v);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Sets the value of a key (null removes the user's value) and saves the settings. */
    public static void setString(String key, String value) {
        synchronized (ConfigSettings.class) {
            if (value == null) {
                values.remove(key);
            } else {
                values.setProperty(key, value);
            }
        }
        save();
    }

    /**
     * Sets the value of a key, given its default: a value equal to the default is not kept as the
     * user's value. Saves the settings.
     */
    public static void setString(String key, String defaultValue, String value) {
        if (value != null && value.equals(defaultValue)) {
            setString(key, null);
        } else {
            setString(key, value);
        }
    }

    public static void setBoolean(String key, boolean value) {
        setString(key, String.valueOf(value));
    }

    public static void setInt(String key, int value) {
        setString(key, String.valueOf(value));
    }

    /** Writes the user's values to the settings file. */
    public static synchronized void save() {
        if (settingsFile == null) {
            return;
        }
        File dir = settingsFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(settingsFile)) {
            values.store(out, "astah settings");
        } catch (IOException e) {
            logger.error("cannot save the settings to " + settingsFile, e);
        }
    }

    /** Reads default values from a properties stream. */
    protected static synchronized void loadDefaults(InputStream in) throws IOException {
        defaultValues.load(in);
    }

    /** Makes a file the settings file and reads the user's values from it when it exists. */
    protected static synchronized void loadSettingsFile(File file) {
        settingsFile = file;
        values.clear();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                logger.error("cannot read the settings from " + file, e);
            }
        }
    }

    /** The settings file, or null. */
    public static File getSettingsFile() {
        return settingsFile;
    }

    private static String trim(String v) {
        return v == null ? null : v.trim();
    }
}
