package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Static checks on presentations and their stereotypes.
 */
public class PresentationCheck {
}
