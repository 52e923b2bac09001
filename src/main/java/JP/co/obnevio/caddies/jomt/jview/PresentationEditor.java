package JP.co.obnevio.caddies.jomt.jview;

/**
 * An editor of the text of a presentation (a note or a text on a diagram), opened from the
 * project tree.
 */
public interface PresentationEditor {

    /** Shows the editor; the text is stored when it is closed with OK. */
    void open();
}
