package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Helpers for importing templates.
 */
public class TemplateUtil {
}
