package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * A template of use case descriptions: a key whose settings ("KEY.ITEM") give the items of the description table.
 * The templates are listed in the settings "uc_description.built_in.templates" and "uc_description.user.templates";
 * the applied one is "uc_description.applied_template".
 */
public class UCDescriptionTemplate {

    private final String key;

    private UCDescriptionTemplate(String key) {
        this.key = key;
    }

    /** The settings key of the template. */
    public String getKey() {
        return key;
    }

    /** The name shown for the template. */
    public String getName() {
        String name = ConfigSettings.getString(key + ".name");
        return name == null ? key : name;
    }

    private static List templatesOf(String listKey) {
        List result = new ArrayList();
        String[] keys = ConfigSettings.getStringArray(listKey);
        for (int i = 0; keys != null && i < keys.length; i++) {
            result.add(new UCDescriptionTemplate(keys[i]));
        }
        return result;
    }

    /** The templates that come with the program. */
    public static List getBuiltInTemplates() {
        return templatesOf("uc_description.built_in.templates");
    }

    /** The templates that come with the program followed by the user's templates. */
    public static List<UCDescriptionTemplate> getAllTemplates() {
        List result = getBuiltInTemplates();
        result.addAll(templatesOf("uc_description.user.templates"));
        return result;
    }

    /** The template applied now: the one named by the settings, else the first one. */
    public static UCDescriptionTemplate getAppliedTemplate() {
        String applied = ConfigSettings.getString("uc_description.applied_template");
        List all = getAllTemplates();
        for (int i = 0; i < all.size(); i++) {
            UCDescriptionTemplate t = (UCDescriptionTemplate) all.get(i);
            if (t.key.equals(applied)) {
                return t;
            }
        }
        return all.isEmpty() ? null : (UCDescriptionTemplate) all.get(0);
    }

    @Override
    public String toString() {
        return getName();
    }
}
