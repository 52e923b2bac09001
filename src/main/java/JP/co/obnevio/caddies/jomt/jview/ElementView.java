package JP.co.obnevio.caddies.jomt.jview;

/**
 * An editor that shows one model element (a diagram, a matrix, a table, a use case description):
 * it is closed when its element leaves the project.
 */
public interface ElementView {

    /** The element shown. */
    Object getHolder();
}
