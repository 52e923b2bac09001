package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The templates of use case descriptions.
 */
public class UCDescriptionTemplate {
}
