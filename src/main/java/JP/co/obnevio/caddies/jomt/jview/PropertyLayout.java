package JP.co.obnevio.caddies.jomt.jview;

/**
 * PropertyLayout
 */
public class PropertyLayout {
}
