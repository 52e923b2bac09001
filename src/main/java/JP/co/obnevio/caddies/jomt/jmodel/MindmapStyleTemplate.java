package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * A style template of mind maps: a key whose settings ("KEY.ITEM") give the styles the template applies to topics and edges.
 * The templates are listed in the settings "mindmap_style.built_in.templates" and "mindmap_style.user.templates";
 * the applied one is "mindmap_style.applied".
 */
public class MindmapStyleTemplate extends SettingsTemplate {

    private MindmapStyleTemplate(String key) {
        super(key);
    }

    private static List templatesOf(String listKey) {
        return templatesOf(listKey, MindmapStyleTemplate::new);
    }

    /** The templates that come with the program. */
    public static List getBuiltInTemplates() {
        return templatesOf("mindmap_style.built_in.templates");
    }

    /** The templates that come with the program followed by the user's templates. */
    public static List<MindmapStyleTemplate> getAllTemplates() {
        List result = getBuiltInTemplates();
        result.addAll(templatesOf("mindmap_style.user.templates"));
        return result;
    }

    /** The template applied now: the one named by the settings, else the first one. */
    public static MindmapStyleTemplate getAppliedTemplate() {
        return (MindmapStyleTemplate) appliedOf("mindmap_style.applied", getAllTemplates());
    }
}
