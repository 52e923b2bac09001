package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the line-based XMI converters: reading lines and whole elements, the first lines of a
 * document, the UML namespace declaration, and the table of the ids of the document's elements
 * with their (converted) element names, which lets a reference to an element be written with
 * the element's name.
 */
public abstract class AbstractXmiConverter implements XmiConverter {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractXmiConverter.class);

    /** The namespace the UML elements are converted to. */
    protected static final String UML_NAMESPACE = XmiWriter.UML_NAMESPACE;

    /** Element id to the converted name of its element, filled by {@link #preRead(BufferedReader)}. */
    protected Map idTagMap = new HashMap();

    /** Lines read from the converted document. */
    protected int lineCount = 0;

    /**
     * State of the UML namespace declaration: 0 before the document element, 2 while the
     * declaration is to be rewritten, 3 once it has been.
     */
    protected int namespaceState = 0;

    /** Reads the whole document once and records the converted element name of each id. */
    protected void preRead(BufferedReader reader) throws IOException {
        if (idTagMap == null) {
            idTagMap = new HashMap();
        }
        String line;
        while ((line = reader.readLine()) != null) {
            int idIndex = line.indexOf("xmi.id=\"");
            if (idIndex < 0) {
                continue;
            }
            String tag = XmiTagUtil.getStartTag(line);
            if (tag == null) {
                continue;
            }
            int start = idIndex + "xmi.id=\"".length();
            int end = line.indexOf('"', start);
            if (end > start) {
                idTagMap.put(line.substring(start, end), XmiTagUtil.convertTagName(tag));
            }
        }
    }

    /** The next line, trimmed, or null at the end. */
    protected String nextLine(BufferedReader reader) throws IOException {
        String line = reader.readLine();
        return line == null ? null : line.trim();
    }

    /** Called when the document is empty: nothing is written. */
    protected void handleEmptyInput() {
        LOG.warn("the XMI document to convert is empty");
    }

    /** Reads the second line of the document (the document type or the document element). */
    protected String readSecondLine(BufferedReader reader) throws IOException {
        String line = nextLine(reader);
        lineCount++;
        if (line != null && line.startsWith("<XMI")) {
            namespaceState = 2;
        }
        return line == null ? "" : line;
    }

    /**
     * Reads the third line of the document; after a document type declaration (the second line)
     * this is the document element, from which the UML namespace declaration is looked for.
     */
    protected String readThirdLine(BufferedReader reader, String secondLine) throws IOException {
        String line = nextLine(reader);
        lineCount++;
        if (line == null) {
            return "";
        }
        if (line.startsWith("<XMI") || secondLine.startsWith("<!DOCTYPE")) {
            namespaceState = 2;
        }
        int index = line.indexOf("xmlns:UML=");
        if (namespaceState == 2 && index >= 0) {
            line = convertNamespaceLine(line, index);
            namespaceState = 3;
        }
        return line;
    }

    /** Rewrites the UML namespace declaration at the index to the namespace of this program. */
    protected String convertNamespaceLine(String line, int index) {
        int start = line.indexOf('"', index);
        int end = start < 0 ? -1 : line.indexOf('"', start + 1);
        if (start < 0 || end < 0) {
            return line;
        }
        return line.substring(0, start + 1) + UML_NAMESPACE + line.substring(end);
    }

    /** The line, or null for a declaration or processing instruction that is not converted. */
    protected String getDocTypeInfo(String line) {
        if (line.startsWith("<!DOCTYPE") || line.startsWith("<?")) {
            return null;
        }
        return line;
    }

    /** The element starting at the line, with the lines it continues on joined to it. */
    protected String readElement(BufferedReader reader, String line) throws IOException {
        if (line == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(line);
        while (isOpen(sb)) {
            String next = nextLine(reader);
            if (next == null) {
                break;
            }
            lineCount++;
            sb.append(' ').append(next);
        }
        return sb.toString();
    }

    private static boolean isOpen(CharSequence text) {
        int open = text.toString().lastIndexOf('<');
        return open >= 0 && text.toString().indexOf('>', open) < 0;
    }

    /** Reports a reference to an id that no element of the document has. */
    protected void reportUnresolvedId(String id, String line) {
        LOG.warn("unresolved id {} at line {}: {}", new Object[] {id, Integer.valueOf(lineCount), line});
    }

    /** Reads up to the end tag of the element and returns the line after it (null at the end). */
    public abstract String skipToEndTag(String tag, BufferedReader reader) throws IOException;
}
