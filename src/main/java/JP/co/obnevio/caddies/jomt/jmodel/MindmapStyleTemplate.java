package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * A style template of mind maps: a key whose settings ("KEY.ITEM") give the styles the template applies to topics and edges.
 * The templates are listed in the settings "mindmap_style.built_in.templates" and "mindmap_style.user.templates";
 * the applied one is "mindmap_style.applied".
 */
public class MindmapStyleTemplate {

    private final String key;

    private MindmapStyleTemplate(String key) {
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
            result.add(new MindmapStyleTemplate(keys[i]));
        }
        return result;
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
        String applied = ConfigSettings.getString("mindmap_style.applied");
        List all = getAllTemplates();
        for (int i = 0; i < all.size(); i++) {
            MindmapStyleTemplate t = (MindmapStyleTemplate) all.get(i);
            if (t.key.equals(applied)) {
                return t;
            }
        }
        return all.isEmpty() ? null : (MindmapStyleTemplate) all.get(0);
    }

    @Override
    public String toString() {
        return getName();
    }
}
