package JP.co.obnevio.caddies.jomt.jview;

/**
 * The project view as the import commands see it.
 */
public interface ProjectView {

    /** The controller that switches the project view between its update modes. */
    DiagramView2 getController();
}
