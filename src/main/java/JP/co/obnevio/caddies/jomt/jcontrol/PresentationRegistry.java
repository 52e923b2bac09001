package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Registry of presentations that are being deleted, so the views drop their cached figures.
 */
public class PresentationRegistry {
}
