package unnamed;

/**
 * Creates package writers.
 */
public final class PackageWriterFactory {
}
