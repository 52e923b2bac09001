package JP.co.obnevio.caddies.jomt.jview;

/**
 * DiagramSelection
 */
public class DiagramSelection {
}
