package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * A template of use case descriptions: a key whose settings ("KEY.ITEM") give the items of the description table.
 * The templates are listed in the settings "uc_description.built_in.templates" and "uc_description.user.templates";
 * the applied one is "uc_description.applied_template".
 */
public class UCDescriptionTemplate extends SettingsTemplate {

    private UCDescriptionTemplate(String key) {
        super(key);
    }

    private static List templatesOf(String listKey) {
        return templatesOf(listKey, UCDescriptionTemplate::new);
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
        return (UCDescriptionTemplate) appliedOf("uc_description.applied_template", getAllTemplates());
    }
}
