package JP.co.obnevio.caddies.jomt.jview;

/**
 * PresentationWrapper
 */
public class PresentationWrapper {
}
