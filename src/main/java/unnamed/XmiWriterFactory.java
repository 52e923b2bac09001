package unnamed;

import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Creates the XMI writers of the exports.
 */
public final class XmiWriterFactory {

    private XmiWriterFactory() {
    }

    /** A writer of a whole project; obfuscated, it replaces names and texts. */
    public static XmiWriter createWriter(Writer out, boolean obfuscated) {
        XmiWriter writer = new XmiWriter(out);
        writer.setObfuscated(obfuscated);
        return writer;
    }

    /** Same as {@link #createWriter(Writer, boolean)}. */
    public static XmiWriter create(OutputStreamWriter out, boolean obfuscated) {
        return createWriter(out, obfuscated);
    }

    /** A writer of exported elements with their references. */
    public static XmiReferenceWriter createReferenceWriter(Writer out, boolean obfuscated) {
        XmiReferenceWriter writer = new XmiReferenceWriter(out);
        writer.setObfuscated(obfuscated);
        return writer;
    }

    /** A writer of the selected part of a diagram. */
    public static XmiSelectionWriter createSelectionWriter(Writer out, boolean obfuscated) {
        XmiSelectionWriter writer = new XmiSelectionWriter(out);
        writer.setObfuscated(obfuscated);
        return writer;
    }
}
