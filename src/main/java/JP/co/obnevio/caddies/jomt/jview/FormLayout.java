package JP.co.obnevio.caddies.jomt.jview;

/**
 * FormLayout
 */
public class FormLayout {
}
