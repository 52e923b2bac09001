package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * One row of the presentation information export.
 */
public class PresentationRecord {
}
