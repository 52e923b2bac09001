package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Finds and loads a diagram template file of a kind.
 */
public class TemplateLoader {
}
