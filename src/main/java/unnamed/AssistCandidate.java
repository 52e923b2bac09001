package unnamed;

/**
 * One proposal of the content assist of a label editor: the text to type and the model element
 * it stands for.
 */
public class AssistCandidate {

    private final String text;

    private final Object element;

    public AssistCandidate(String text, Object element) {
        this.text = text;
        this.element = element;
    }

    public String getText() {
        return text;
    }

    public Object getElement() {
        return element;
    }

    @Override
    public String toString() {
        return text;
    }
}
