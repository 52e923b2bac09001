/*
 * Gives a note's text: a label set on the presentation wins, then the model's name, then an empty
 * string, so the result is never null.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a note on a diagram.
 */
public class NotePresentation extends LabelPresentation implements INotePresentation {

    private static final long serialVersionUID = 1L;

    @Override
    public String getLabel() {
        if (label != null) {
            return label;
        }
        if (getModel() != null && getModel().getNameString() != null) {
            return getModel().getNameString();
        }
        return "";
    }
}
