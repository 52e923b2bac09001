package unnamed;

/**
 * What a completion list is filtered by: the identifier being typed at the end of the text.
 */
public class SearchPattern {

    private final String text;

    private final String prefix;

    public SearchPattern(String text) {
        this.text = text == null ? "" : text;
        int start = this.text.length();
        while (start > 0 && Character.isJavaIdentifierPart(this.text.charAt(start - 1))) {
            start--;
        }
        prefix = this.text.substring(start);
    }

    /** The whole text typed. */
    public String getText() {
        return text;
    }

    /** The identifier at the end of the text (may be empty). */
    public String getPrefix() {
        return prefix;
    }
}
