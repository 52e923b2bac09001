package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Base of the templates kept in the settings (mind map styles, use case descriptions): a key whose
 * settings ("KEY.ITEM") give the template, listed under a settings key of template keys.
 */
public abstract class SettingsTemplate {

    protected final String key;

    protected SettingsTemplate(String key) {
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

    /** The templates whose keys the setting listKey lists, made by the factory. */
    protected static List templatesOf(String listKey, Function<String, ? extends SettingsTemplate> factory) {
        List result = new ArrayList();
        String[] keys = ConfigSettings.getStringArray(listKey);
        for (int i = 0; keys != null && i < keys.length; i++) {
            result.add(factory.apply(keys[i]));
        }
        return result;
    }

    /** The template of the list named by the setting appliedKey, else the first one (null when none). */
    protected static SettingsTemplate appliedOf(String appliedKey, List all) {
        String applied = ConfigSettings.getString(appliedKey);
        for (int i = 0; i < all.size(); i++) {
            SettingsTemplate t = (SettingsTemplate) all.get(i);
            if (t.key.equals(applied)) {
                return t;
            }
        }
        return all.isEmpty() ? null : (SettingsTemplate) all.get(0);
    }

    @Override
    public String toString() {
        return getName();
    }
}
