package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * One related element to add to a diagram, with its location and look.
 */
public class RelatedElementFilter {
}
