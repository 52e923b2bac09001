package JP.co.obnevio.caddies.golf.model;

/**
 * Something that refreshes the editors after the store has changed.
 */
public interface EditorRefreshable {

    void refresh();
}
