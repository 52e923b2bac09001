package JP.co.obnevio.caddies.jomt.jview;

/**
 * AttributeView
 */
public class AttributeView {
}
