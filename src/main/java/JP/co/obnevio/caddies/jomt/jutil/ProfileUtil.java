package JP.co.obnevio.caddies.jomt.jutil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

/**
 * The language profiles ("java", "c_sharp", "c_plus", "idl"): the stereotypes and tagged values
 * each language gives to classes, attributes, operations and parameters, read from
 * language_profiles.properties beside this class. A tagged value of language L named N is kept
 * on elements as "jude.L.N".
 */
public class ProfileUtil {

    private static final Logger logger = LoggerFactory.getLogger(ProfileUtil.class);

    private static final String RESOURCE = "language_profiles.properties";

    private static ProfileUtil instance;

    private final Properties definitions = new Properties();

    /** A helper with the profile definitions read afresh. */
    public ProfileUtil() {
        try (InputStream in = ProfileUtil.class.getResourceAsStream(RESOURCE)) {
            if (in != null) {
                definitions.load(in);
            } else {
                logger.warn("no " + RESOURCE);
            }
        } catch (IOException e) {
            logger.warn("cannot read " + RESOURCE, e);
        }
    }

    /** The shared helper. */
    public static synchronized ProfileUtil getInstance() {
        if (instance == null) {
            instance = new ProfileUtil();
        }
        return instance;
    }

    /** A new helper (the definitions read again). */
    public static ProfileUtil createProfileHelper() {
        return new ProfileUtil();
    }

    /** The stereotype names of the language, separated by ",". */
    public String getStereotypeNames(String language) {
        return definitions.getProperty("profile." + language + ".stereotypes", "");
    }

    /** The tagged value names (without "jude.language.") of the language, separated by ",". */
    public String getTagNames(String language) {
        return definitions.getProperty("profile." + language + ".tags", "");
    }

    /**
     * The definition of a stereotype of the language as kept in the project model:
     * "name=..\r\ntarget=..\r\n" (target: the element kinds).
     */
    public String getStereotypeDefinition(String name, String language) {
        String key = "profile." + language + ".stereotype." + name.trim();
        return "name=" + name.trim() + "\r\ntarget=" + definitions.getProperty(key + ".target", "") + "\r\n";
    }

    /**
     * The definition of a tagged value of the language as kept in the project model, in the form
     * of the user-defined tagged values: "name=..\r\ntarget=..\r\nstereotype=\r\ndefaultvalue=..\r\n
     * definition=..\r\n".
     */
    public String getTagDefinition(String tag, String language) {
        String key = "profile." + language + ".tag." + tag.trim();
        return "name=" + getTagKey(language, tag) + "\r\ntarget=" + definitions.getProperty(key + ".target", "")
                + "\r\nstereotype=\r\ndefaultvalue=" + definitions.getProperty(key + ".default", "")
                + "\r\ndefinition=" + definitions.getProperty(key + ".definition", "") + "\r\n";
    }

    /**
     * The stereotypes of the language that apply to the kind of the element; with defaultsOnly,
     * only those applying the profile gives to every such element.
     */
    public List getStereotypes(UModelElement element, boolean defaultsOnly, String language) {
        List result = new ArrayList();
        String[] names = split(getStereotypeNames(language));
        for (int i = 0; i < names.length; i++) {
            String key = "profile." + language + ".stereotype." + names[i];
            if (!isOfKind(element, definitions.getProperty(key + ".target", ""))) {
                continue;
            }
            if (defaultsOnly && !Boolean.valueOf(definitions.getProperty(key + ".default", "false")).booleanValue()) {
                continue;
            }
            result.add(names[i]);
        }
        return result;
    }

    /** The stereotypes of the language that the element has (names). */
    public List getAppliedStereotypes(UModelElement element, String language) {
        List result = new ArrayList();
        List names = new ArrayList();
        String[] defined = split(getStereotypeNames(language));
        for (int i = 0; i < defined.length; i++) {
            names.add(defined[i]);
        }
        for (Iterator it = element.getStereotypes().iterator(); it.hasNext();) {
            UStereotype s = (UStereotype) it.next();
            String name = s.getNameString();
            if (name != null && names.contains(name) && !result.contains(name)) {
                result.add(name);
            }
        }
        return result;
    }

    /**
     * The tagged values of the language as "tag=value": with defaults, every one that applies to
     * the kind of the element, with its default value; otherwise the ones the element has, with
     * their values.
     */
    public List getTaggedValues(UModelElement element, String language, boolean defaults) {
        List result = new ArrayList();
        String[] tags = split(getTagNames(language));
        for (int i = 0; i < tags.length; i++) {
            String key = "profile." + language + ".tag." + tags[i];
            String tag = getTagKey(language, tags[i]);
            if (defaults) {
                if (isOfKind(element, definitions.getProperty(key + ".target", ""))) {
                    result.add(tag + "=" + definitions.getProperty(key + ".default", ""));
                }
            } else {
                UTaggedValue value = element.getTaggedValue(tag);
                if (value != null) {
                    String body = value.getValue() == null ? "" : value.getValue().getBody();
                    result.add(tag + "=" + (body == null ? "" : body));
                }
            }
        }
        return result;
    }

    /**
     * The tags ("jude.language.name") of the language: with presentOnly the ones the element has,
     * otherwise every one that applies to the kind of the element.
     */
    public List getTaggedValueKeys(UElement element, String language, boolean presentOnly) {
        List result = new ArrayList();
        String[] tags = split(getTagNames(language));
        for (int i = 0; i < tags.length; i++) {
            String tag = getTagKey(language, tags[i]);
            if (presentOnly) {
                if (element instanceof UModelElement && ((UModelElement) element).getTaggedValue(tag) != null) {
                    result.add(tag);
                }
            } else if (isOfKind(element, definitions.getProperty("profile." + language + ".tag." + tags[i] + ".target", ""))) {
                result.add(tag);
            }
        }
        return result;
    }

    /** The tag kept on elements for a tagged value of the language. */
    public static String getTagKey(String language, String name) {
        return "jude." + language + "." + name.trim();
    }

    private static String[] split(String list) {
        List result = new ArrayList();
        String[] parts = list.split(",");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].trim().length() > 0) {
                result.add(parts[i].trim());
            }
        }
        return (String[]) result.toArray(new String[result.size()]);
    }

    /**
     * Whether the element is of one of the kinds (model interface names without "U", such as
     * "Class" or "Attribute", separated by ","); no kinds means any element.
     */
    static boolean isOfKind(Object element, String kinds) {
        String[] wanted = split(kinds);
        if (wanted.length == 0) {
            return true;
        }
        String type = element instanceof UModelElement ? ProfileUtilities.getType((UModelElement) element) : null;
        for (int i = 0; i < wanted.length; i++) {
            if (wanted[i].equalsIgnoreCase(type) || isKind(element.getClass(), wanted[i])) {
                return true;
            }
        }
        return false;
    }

    private static boolean isKind(Class c, String kind) {
        for (; c != null; c = c.getSuperclass()) {
            if (kindName(c).equalsIgnoreCase(kind)) {
                return true;
            }
            Class[] interfaces = c.getInterfaces();
            for (int i = 0; i < interfaces.length; i++) {
                if (isInterfaceKind(interfaces[i], kind)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isInterfaceKind(Class i, String kind) {
        if (kindName(i).equalsIgnoreCase(kind)) {
            return true;
        }
        Class[] supers = i.getInterfaces();
        for (int j = 0; j < supers.length; j++) {
            if (isInterfaceKind(supers[j], kind)) {
                return true;
            }
        }
        return false;
    }

    private static String kindName(Class c) {
        String n = c.getSimpleName();
        if (n.endsWith("Imp")) {
            n = n.substring(0, n.length() - 3);
        }
        return n.startsWith("U") ? n.substring(1) : n;
    }
}
