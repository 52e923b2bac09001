package unnamed;

import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

/**
 * Writes a package, with everything it contains, as a chapter of the RTF document: the
 * package's outline at heading level 1 and its elements one level deeper each. A writer created
 * without an RTF writer queues the package for the next document written (the export dialog
 * chooses the packages before the file is written).
 */
public class PackageWriter {

    private final UPackage pkg;

    private final RtfWriter writer;

    public PackageWriter(UPackage pkg, RtfWriter writer) {
        this.pkg = pkg;
        this.writer = writer;
    }

    public UPackage getPackage() {
        return pkg;
    }

    /** Writes the package to the RTF writer, or queues it when there is none. */
    public void write() {
        if (writer == null) {
            ExportUtil.addPending(pkg, this);
        } else {
            writeTo(writer);
        }
    }

    /** Writes the package's chapter to the writer. */
    void writeTo(RtfWriter target) {
        target.report(pkg.getFullName("::"));
        ActionStateOutlineBase.create(pkg).write(target, 1);
    }
}
