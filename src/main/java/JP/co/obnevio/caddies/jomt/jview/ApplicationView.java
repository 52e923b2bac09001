package JP.co.obnevio.caddies.jomt.jview;

/**
 * The main window as the commands see it.
 */
public interface ApplicationView {

    DiagramView getCurrentDiagramView();
}
