package JP.co.obnevio.caddies.uml.util;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Project settings kept as tagged values of the project model (so they are saved, undone and
 * merged with the project): one tag "&lt;prefix&gt;&lt;key&gt;" per entry, its value a
 * java.util.Properties text. Used by the UML profile (stereotype definitions) and the mind map
 * user icons.
 */
public final class ProjectSettingTags {

    private ProjectSettingTags() {
    }

    /** The project model of the store, or null. */
    public static UModel getProjectModel(EntityStore store) {
        return store == null ? null : ModelAccess.getProjectModel(store);
    }

    /** The entries of the project whose tag starts with the prefix: key (tag without prefix) -> properties. */
    public static Map read(EntityStore store, String prefix) {
        Map result = new LinkedHashMap();
        UModel model = getProjectModel(store);
        if (model == null) {
            return result;
        }
        for (Iterator it = model.getTaggedValue().iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof UTaggedValue)) {
                continue;
            }
            UTaggedValue tv = (UTaggedValue) o;
            String tag = tv.getTag() == null ? null : tv.getTag().body;
            if (tag == null || !tag.startsWith(prefix)) {
                continue;
            }
            String text = tv.getValue() == null ? null : tv.getValue().getBody();
            result.put(tag.substring(prefix.length()), parse(text));
        }
        return result;
    }

    /**
     * Writes the entries (key -> properties) as the tags with the prefix: changed ones are set,
     * the tags of the prefix whose key is not among the entries are removed.
     */
    public static void write(EntityStore store, String prefix, Map entries) {
        UModel model = getProjectModel(store);
        if (model == null) {
            return;
        }
        SimpleModelElement sm = new SimpleModelElement(store, model);
        Map old = read(store, prefix);
        for (Iterator it = entries.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Properties p = (Properties) e.getValue();
            if (!p.equals(old.get(e.getKey()))) {
                sm.setTaggedValue(prefix + e.getKey(), format(p));
            }
        }
        List removed = new ArrayList(old.keySet());
        removed.removeAll(entries.keySet());
        for (Iterator it = removed.iterator(); it.hasNext();) {
            sm.removeTaggedValue(prefix + it.next());
        }
    }

    public static Properties parse(String text) {
        Properties p = new Properties();
        if (text != null) {
            try {
                p.load(new StringReader(text));
            } catch (IOException e) {
                // not possible with a string
            }
        }
        return p;
    }

    public static String format(Properties p) {
        StringWriter w = new StringWriter();
        try {
            p.store(w, null);
        } catch (IOException e) {
            // not possible with a string
        }
        // drop the date comment line so equal settings give equal texts
        StringBuilder sb = new StringBuilder();
        String[] lines = w.toString().split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (!lines[i].startsWith("#")) {
                sb.append(lines[i].replace("\r", "")).append('\n');
            }
        }
        return sb.toString();
    }
}
