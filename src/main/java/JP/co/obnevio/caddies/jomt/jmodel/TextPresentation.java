/*
 * Presents free text, stored and read as its label.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a text on a diagram.
 */
public class TextPresentation extends LabelPresentation implements ITextPresentation {

    private static final long serialVersionUID = 1L;

    public String getText() {
        return getLabel();
    }

    public void setText(String text) {
        setLabel(text);
    }

    @Override
    public String getLabel() {
        // A null label reads as empty, so getText never returns null.
        return label == null ? "" : label;
    }
}
