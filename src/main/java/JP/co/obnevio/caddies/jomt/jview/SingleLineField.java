package JP.co.obnevio.caddies.jomt.jview;

/**
 * SingleLineField
 */
public class SingleLineField {
}
