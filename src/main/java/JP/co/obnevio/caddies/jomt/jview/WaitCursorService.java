package JP.co.obnevio.caddies.jomt.jview;

/**
 * Shows the wait cursor over the main window and the diagram editors; calls nest.
 */
public interface WaitCursorService {

    void beginWait();

    void endWait();
}
