package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Holds the candidate list of a selection dialog while it is shown.
 */
public class DialogListSupport {
}
