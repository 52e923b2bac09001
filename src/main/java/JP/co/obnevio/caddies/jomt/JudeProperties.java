package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.golf.util.ColorParser;
import JP.co.obnevio.caddies.golf.util.GolfProperties;
import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

/**
 * JUDE properties implements.
 */
public class JudeProperties extends GolfProperties {

    /** Singleton Instance */
    private static JudeProperties instance = new JudeProperties();

    /** Resources */
    private PropertyCallback resources;

    /**
     * Default Constructor.
     */
    public JudeProperties() {
		// Resources must be initialized before getInstance is read.
		ResourceManager.initialize();
        resources = ResourceManager.getInstance();
    }

    /**
     * Get Singleton Instance.
     *
     * @return Singleton Instance
     */
    public static JudeProperties getInstance() {
        return instance;
    }

    /**
     * Get value of properties.
     * First, get value from golf properties, second, get value
     * from the resources.
     *
     * @param key key value
     * @return value of key
     */
    public String lookup(String key) {
        // A value in these properties wins over the resource value of the same key.
        String value = getString(key);
        if (value != null) {
            return value;
        } else {
            // May return null when neither source has the key.
            return resources.getString(key);
        }
    }
    
    
    public String lookupValue(String key) {
        return lookup(key);
    }

    /**
     * Get array of String.
     *
     * @param key key value
     * @return array of String
     */
    public String[] lookupList(String key) {
        String value = lookupValue(key);
        // A missing key gives an empty array, never null.
        return value != null ? ColorParser.split(value) : new String[0];
    }

    /**
     * Get array of String from the ".items" entry of the key.
     *
     * @param key key value
     * @return array of String
     */
    public String[] lookupItems(String key) {
        // For example, key "primitive_template.java" reads "primitive_template.java.items".
        return lookupList(key + ".items");
    }

    /**
     * Get empty template.
     *
     * @return empty template
     */
    public String[] getEmptyTemplate() {
        return lookupItems("primitive_template.empty");
    }

    /**
     * Get java template.
     *
     * @return java template
     */
    public String[] getJavaTemplate() {
        return lookupItems("primitive_template.java");
    }

    /**
     * Get C# template.
     *
     * @return C# template
     */
    public String[] getCSharpTemplate() {
        return lookupItems("primitive_template.c_sharp");
    }

    /**
     * Get C++ template where underscores in variables are replaced by spaces.
     *
     * @return C++ template where underscores in variables are replaced by
     *         spaces
     */
    public String[] getCppTemplate() {
        return replaceUnderscores(lookupItems("primitive_template.c_plus"));
    }

    /**
     * Get IDL template where underscores in variables are replaced by spaces.
     *
     * @return IDL template where underscores in variables are replaced by
     *         spaces.
     */
    public String[] getIdlTemplate() {
        return replaceUnderscores(lookupItems("primitive_template.idl"));
    }

    /**
     * Replace underscores between variables by spaces except "wchar_t".
     *
     * @param s original string
     * @return string where underscores between variables are replaced by spaces
     */
    private String[] replaceUnderscores(String[] s) {
        // Every entry gets a value: either the rewritten text or the original string.
        String[] result = new String[s.length];
        for (int i = 0; i < s.length; i++) {
            String value = s[i];
            int index = value.indexOf("_");
            boolean exists = false;
            // "wchar_t" keeps its underscore; other values have every underscore turned to a
            // space, so "unsigned_long_int" becomes "unsigned long int".
            while (index != -1 && !value.equals("wchar_t")) {
                exists = true;
                result[i] = value.substring(0, index)
                              + " " + value.substring(index + 1, value.length());
                value = result[i];
                index = value.indexOf("_");
            }
            if (!exists) {
                result[i] = s[i];
            }
        }
        return result;
    }
}
