package JP.co.obnevio.caddies.jomt.jview;

/**
 * FileChooserFactory
 */
public class FileChooserFactory {
}
