package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Supplies the export dialog with the namespaces and classifiers to export.
 */
public class NamespaceElementProvider {
}
