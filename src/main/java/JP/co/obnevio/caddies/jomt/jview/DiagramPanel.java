package JP.co.obnevio.caddies.jomt.jview;

/**
 * DiagramPanel
 */
public class DiagramPanel {
}
