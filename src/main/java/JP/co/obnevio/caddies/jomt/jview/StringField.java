package JP.co.obnevio.caddies.jomt.jview;

/**
 * StringField
 */
public class StringField {
}
