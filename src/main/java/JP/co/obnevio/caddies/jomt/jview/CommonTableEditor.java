package JP.co.obnevio.caddies.jomt.jview;

/**
 * CommonTableEditor
 */
public class CommonTableEditor {
}
