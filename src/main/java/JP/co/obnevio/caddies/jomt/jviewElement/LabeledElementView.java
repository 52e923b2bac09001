package JP.co.obnevio.caddies.jomt.jviewElement;

/**
 * A single-line label of a view element (a name, a stereotype, an attribute): its box follows
 * its text unless a box is set, and it is edited in a text field.
 */
public class LabeledElementView extends PresentationElement {

    public LabeledElementView() {
        super();
        setMultiline(false);
        setWrapped(false);
    }
}
