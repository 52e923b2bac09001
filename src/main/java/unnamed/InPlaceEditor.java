package unnamed;

import javax.swing.text.JTextComponent;

/**
 * The in-place editor of a label on a diagram: the text component (field or area) shown over the
 * label while its text is edited. The diagram canvas places the component; the direct-editing
 * mode reads the typed text from it.
 */
public class InPlaceEditor {

    private final JTextComponent textComponent;

    public InPlaceEditor(JTextComponent textComponent) {
        this.textComponent = textComponent;
    }

    /** The text component that edits the label. */
    public JTextComponent getTextComponent() {
        return textComponent;
    }
}
