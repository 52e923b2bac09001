package JP.co.obnevio.caddies.jomt.jcontrol.tools;

/**
 * Shows the print preview of a print tool.
 */
public class PreviewAction extends PrintAction {
}
