package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;

import java.util.Arrays;
import java.util.List;

/**
 * Property tab showing only the tagged values whose tags a setting names: the setting of the
 * given key with ".tags" appended, a list of tag names.
 */
public class SpecifiedTaggedValueTab extends TaggedValueTab {

    private static final long serialVersionUID = 1L;

    private final String settingKey;

    public SpecifiedTaggedValueTab(String settingKey) {
        this.settingKey = settingKey;
    }

    @Override
    protected boolean isListedTag(String tag) {
        String[] names = ConfigSettings.getStringArray(settingKey + ".tags");
        if (tag == null || names == null) {
            return false;
        }
        List listed = Arrays.asList(names);
        return listed.contains(tag);
    }

    @Override
    public String getTabName() {
        return getResourceString(settingKey + ".label");
    }
}
