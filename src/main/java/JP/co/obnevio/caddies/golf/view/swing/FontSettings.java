package JP.co.obnevio.caddies.golf.view.swing;

/**
 * A font chosen in the font dialog, with the parts of it that were changed.
 */
public class FontSettings {
}
