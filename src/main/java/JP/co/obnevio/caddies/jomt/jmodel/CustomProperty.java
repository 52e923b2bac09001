/*
 * Loads a UTF-8 properties file once, in the constructor, and answers lookups of tagged-value
 * definitions stored under keys of the form "tag.ID.field". getTaggedValueIds derives the ids from
 * the keys. Each per-id getter builds its key and reads it through getString. The stereotype and
 * target getters also split comma lists. If the file is missing or unreadable, the properties stay
 * empty, so every getter returns null and the id list is empty.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Definitions of custom tagged values read from a properties file: for each id the keys
 * "tag.ID.name", "tag.ID.definition", "tag.ID.default", "tag.ID.stereotype" and "tag.ID.target"
 * (the last two comma separated).
 */
public class CustomProperty {

    private final Properties properties = new Properties();

    /** Reads the file; a file that cannot be read gives no definitions. */
    public CustomProperty(String path) {
        try (InputStream in = new FileInputStream(path)) {
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            // A read error partway through can leave some keys loaded, so clearing makes the file
            // count either entirely or not at all.
            properties.clear();
        }
    }

    public String getString(String key) {
        return properties.getProperty(key);
    }

    /** The ids of the defined tagged values, sorted. */
    public String[] getTaggedValueIds() {
        // A TreeSet both sorts the ids and removes duplicates, since each id has several keys such
        // as name and definition.
        TreeSet ids = new TreeSet();
        for (Iterator it = properties.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (key.startsWith("tag.")) {
                // The id is the text between the 4-character "tag." prefix and the last dot, so
                // "tag.a.b.name" gives "a.b".
                int end = key.lastIndexOf('.');
                // This check skips "tag.name", whose last dot is at index 3, and "tag..name",
                // whose id would be empty.
                if (end > 4) {
                    ids.add(key.substring(4, end));
                }
            }
        }
        return (String[]) ids.toArray(new String[ids.size()]);
    }

    public String getTargetName(String id) {
        return getString("tag." + id + ".name");
    }

    public String getTargetDefinition(String id) {
        return getString("tag." + id + ".definition");
    }

    public String getTargetDefaultValue(String id) {
        return getString("tag." + id + ".default");
    }

    public String[] getTargetStereotype(String id) {
        return split(getString("tag." + id + ".stereotype"));
    }

    public String[] getTargetClass(String id) {
        return split(getString("tag." + id + ".target"));
    }

    /**
     * Returns null for an absent key and an empty array for a defined but blank one; "a, ,b" gives
     * {"a", "b"}.
     */
    private static String[] split(String value) {
        if (value == null) {
            return null;
        }
        List result = new ArrayList();
        String[] parts = value.split(",");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].trim().length() > 0) {
                result.add(parts[i].trim());
            }
        }
        return (String[]) result.toArray(new String[result.size()]);
    }
}
