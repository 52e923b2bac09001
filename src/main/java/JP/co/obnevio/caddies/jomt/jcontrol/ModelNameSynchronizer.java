package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Keeps the names of elements that show another element's name in step with it.
 */
public class ModelNameSynchronizer {
}
