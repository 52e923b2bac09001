package unnamed;

/**
 * Writes a package to a document.
 */
public class PackageWriter {
}
