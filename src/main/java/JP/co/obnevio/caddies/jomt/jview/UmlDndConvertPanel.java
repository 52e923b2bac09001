package JP.co.obnevio.caddies.jomt.jview;

/**
 * UmlDndConvertPanel
 */
public class UmlDndConvertPanel {
}
