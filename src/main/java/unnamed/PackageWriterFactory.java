package unnamed;

import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

/**
 * Creates the writers that put packages into the RTF document.
 */
public final class PackageWriterFactory {

    private PackageWriterFactory() {
    }

    /**
     * The writer of the package into the document written by the RTF writer, or (writer null)
     * into the next document written; null when there is no package.
     */
    public static PackageWriter create(UPackage pkg, RtfWriter writer) {
        if (pkg == null) {
            return null;
        }
        return new PackageWriter(pkg, writer);
    }
}
