package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Creates the dialogs of the editors.
 */
public class JomtWidgetFactory {
}
