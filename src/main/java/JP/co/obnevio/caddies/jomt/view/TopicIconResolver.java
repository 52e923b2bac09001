/*
 * Chooses a conversion kind label for a mind-map topic from its icons. Each icon key is turned
 * into a resource label, and the first label found in the configured converter's list of kind
 * labels is returned. With no icons, or no match, the first kind label is used. The converter
 * class is named in resources and created by reflection on every lookup, so each call reads the
 * kind list again.
 */
package JP.co.obnevio.caddies.jomt.view;
import JP.co.obnevio.caddies.jomt.jview.MMTopicUMLConverter;

import JP.co.obnevio.caddies.golf.util.ColorParser;
import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TopicIconResolver {

    private static final Logger logger = LoggerFactory
            .getLogger(TopicIconResolver.class);

    public static String resolveIconKind(IMMTopicPresentation presentation) {
        List keys = presentation.getIcons();
        if (keys == null) {
            return getDefaultKind();
        }
        List labels = loadKindLabels(loadConverterKind());

        for (Iterator it = keys.iterator(); it.hasNext();) {
            String key = (String) it.next();
            // Keys whose shape is not handled give a null label and are skipped.
            String label = iconKeyToLabel(key);
            if (label != null) {
                if (labels != null && labels.contains(label)) {
                    return label;
                }
            }
        }
        return getDefaultKind();
    }

    private static String loadConverterKind() {
        PropertyCallback callback = ResourceManager.getInstance();
        if (callback != null) {
            String convertName = callback.getString(
                    "jude.mm_to_uml_converter");
            MMTopicUMLConverter converter = null;
            try {
                // The class name comes from resources, and the created converter supplies only the
                // resource key of its kind list.
                converter = (MMTopicUMLConverter) Class.forName(convertName)
                        .newInstance();
            } catch (Exception e) {
                logger.error("error has occurred.", e);
            }
            return converter.getKindsKey();
        } else {
            return null;
        }
    }

    private static String getDefaultKind() {
        String kindsKey = loadConverterKind();
        List kinds = loadKindLabels(kindsKey);
        if (kinds != null) {
            // The first entry of the comma-separated kind list serves as the default.
            return (String) kinds.get(0);
        }
        return null;
    }

    private static String iconKeyToLabel(String key) {
        // The label key is built from the trailing underscore-separated fields: two or three
        // fields use the last one, four use the last two, five use the last three, and any other
        // count gives null. For "p_q_r_s" the lookup is "ui.mindmap_topic_uml_convert.r_s.label".
        String[] fields = key.split("_");
        if (fields.length == 2) {
            return lookupLabel("ui.mindmap_topic_uml_convert."
                    + fields[fields.length - 1]);
        }
        if (fields.length == 3) {
            return lookupLabel("ui.mindmap_topic_uml_convert."
                    + fields[fields.length - 1]);
        }
        if (fields.length == 4) {
            return lookupLabel("ui.mindmap_topic_uml_convert."
                    + fields[fields.length - 2] + "_"
                    + fields[fields.length - 1]);
        }
        if (fields.length == 5) {
            return lookupLabel("ui.mindmap_topic_uml_convert."
                    + fields[fields.length - 3] + "_"
                    + fields[fields.length - 2] + "_"
                    + fields[fields.length - 1]);
        }
        return null;
    }

    private static List loadKindLabels(String kindsKey) {
        List kinds = new ArrayList();
        String kindStr = lookupString(kindsKey);
        String[] kindKeys = null;
        if (kindStr != null) {
            // Entries are split on commas, and each is resolved as its own key plus ".label",
            // falling back to that key text when no resource exists.
            kindKeys = ColorParser.split(kindStr, ",");
        }
        for (int i = 0; i < kindKeys.length; i++) {
            kinds.add(lookupString(kindKeys[i] + ".label"));
        }
        return kinds;
    }

    private static String lookupString(String key) {
        String value = ResourceManager.getInstance().getString(key);
        if (value == null) {
            // A missing resource returns the key itself rather than null.
            return key;
        } else {
            return value;
        }
    }

    private static String lookupLabel(String key) {
        try{
            return ResourceManager.getInstance().getString(key + ".label");
        } catch (Exception e) {
            // Lookup exceptions give null, which resolveIconKind treats as no label for that icon.
            return null;
        }
    }
}
