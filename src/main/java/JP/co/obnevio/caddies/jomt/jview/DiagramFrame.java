package JP.co.obnevio.caddies.jomt.jview;

/**
 * DiagramFrame
 */
public class DiagramFrame {
}
