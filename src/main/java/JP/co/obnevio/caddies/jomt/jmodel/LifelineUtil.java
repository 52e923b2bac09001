package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Static helpers for lifelines of sequence diagrams.
 */
public class LifelineUtil {
}
