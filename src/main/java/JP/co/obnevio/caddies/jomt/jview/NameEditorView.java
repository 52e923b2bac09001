package JP.co.obnevio.caddies.jomt.jview;

/**
 * A view whose selected element's name can be edited in place.
 */
public interface NameEditorView {

    void startNameEditing();
}
