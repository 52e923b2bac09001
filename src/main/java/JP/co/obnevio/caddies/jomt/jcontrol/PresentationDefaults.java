package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Applies the default look of the settings to a new presentation.
 */
public class PresentationDefaults {
}
