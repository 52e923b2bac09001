package unnamed;

/**
 * Property tab with the language specific properties of the element: its Java, C# and C++
 * tagged values, editable like the tagged value tab.
 */
public class LanguageTab extends TaggedValueTab {

    private static final long serialVersionUID = 1L;

    private static final String[] LANGUAGE_TAG_PREFIXES = { "jude.java.", "jude.c_sharp.", "jude.c_plus." };

    @Override
    protected boolean isListedTag(String tag) {
        if (tag == null) {
            return false;
        }
        for (int i = 0; i < LANGUAGE_TAG_PREFIXES.length; i++) {
            if (tag.startsWith(LANGUAGE_TAG_PREFIXES[i])) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.language.label");
    }
}
