package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A diagram together with the view settings (coordinate converter) used to open it.
 */
public class DiagramViewInfo {
}
