package JP.co.obnevio.caddies.jomt.jviewElement;

/**
 * A multi-line text of a view element (a note body, a statement, a constraint): it keeps its
 * line breaks, wraps at the width of its box and is edited in a text area.
 */
public class TextElementView extends PresentationElement {

    public TextElementView() {
        super();
        setMultiline(true);
        setWrapped(true);
    }
}
