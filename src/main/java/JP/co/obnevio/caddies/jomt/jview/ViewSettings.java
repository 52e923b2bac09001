package JP.co.obnevio.caddies.jomt.jview;

/**
 * ViewSettings
 */
public class ViewSettings {
}
