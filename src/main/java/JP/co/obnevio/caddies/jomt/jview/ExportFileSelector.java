package JP.co.obnevio.caddies.jomt.jview;

/**
 * ExportFileSelector
 */
public interface ExportFileSelector {
}
