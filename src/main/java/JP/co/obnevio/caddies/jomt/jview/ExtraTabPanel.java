package JP.co.obnevio.caddies.jomt.jview;

/**
 * ExtraTabPanel
 */
public class ExtraTabPanel {
}
