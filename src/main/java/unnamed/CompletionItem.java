package unnamed;

/**
 * One entry of a completion list: the name typed, the text shown and the element (or type) it
 * stands for.
 */
public class CompletionItem {

    private final String name;

    private final String displayText;

    private final Object element;

    public CompletionItem(String name, String displayText, Object element) {
        this.name = name == null ? "" : name;
        this.displayText = displayText == null ? this.name : displayText;
        this.element = element;
    }

    public String getName() {
        return name;
    }

    public String getDisplayText() {
        return displayText;
    }

    public Object getElement() {
        return element;
    }

    @Override
    public String toString() {
        return displayText;
    }
}
