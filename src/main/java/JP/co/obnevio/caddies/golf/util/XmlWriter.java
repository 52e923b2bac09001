package JP.co.obnevio.caddies.golf.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes XML elements, attributes and text with indentation to a writer.
 * <p>
 * A start tag stays open after {@link #startElement} until the next output, so attributes can still
 * be added to it ({@link #addAttribute}, {@link #writeAttribute}). An element started with
 * {@link #startElementAttributes} is an empty element: it is closed with <code>/&gt;</code> by the
 * next output, and its attributes are read at that time. The document consists of a root element
 * holding a header and a body section; {@link #endHeader} and {@link #endBody} close what is open
 * inside the root, {@link #endDocument} closes everything.
 */
public class XmlWriter {

    private static final String INDENT = "  ";

    private final Writer out;

    /** Names of the open elements, outermost first. */
    private final List<String> open = new ArrayList<String>();

    /** Whether each open element has child elements (its end tag then goes on its own line). */
    private final List<Boolean> hasChildren = new ArrayList<Boolean>();

    /** Whether a start tag is still open for attributes. */
    private boolean tagPending;

    /** Whether the pending tag is an empty element. */
    private boolean pendingEmpty;

    /** The attributes of the pending empty element, written when it is closed. */
    private Attributes pendingAttributes;

    private boolean started;

    public XmlWriter(Writer out) {
        this.out = out;
    }

    // ------------------------------------------------------------------ document

    /** Writes the XML declaration. */
    public void startDocument() throws SAXException {
        try {
            write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            started = true;
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    /** Ends the header section: closes the elements open inside the root element. */
    public void endHeader() throws SAXException {
        closeTo(1);
    }

    /** Ends the body section: closes the elements open inside the root element. */
    public void endBody() throws SAXException {
        closeTo(1);
    }

    /** Closes all open elements and flushes the output. */
    public void endDocument() throws SAXException {
        closeTo(0);
        try {
            write(System.lineSeparator());
            out.flush();
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    public void flush() throws IOException {
        closePendingTag();
        out.flush();
    }

    // ------------------------------------------------------------------ elements

    /**
     * Starts an element. Its name is the qualified name if given, otherwise the local name prefixed
     * with the namespace (prefix:local) when a namespace is given.
     */
    public void startElement(String uri, String localName, String qName, Attributes atts)
            throws SAXException {
        try {
            openTag(elementName(uri, localName, qName));
            writeAttributes(atts);
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    /** Starts an element (name, namespace prefix) with the given attributes. */
    public void startElementWithImpl(String element, String uri, AttributesImpl atts)
            throws SAXException {
        startElement(uri, element, "", atts);
    }

    /**
     * Writes an empty element. Its attributes are read when the element is closed by the next
     * output, so the attribute list may still be filled after this call.
     */
    public void startElementAttributes(String uri, String localName, String qName,
            Attributes atts) throws SAXException {
        try {
            openTag(elementName(uri, localName, qName));
            pendingEmpty = true;
            pendingAttributes = atts;
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    /** Ends the innermost open element. */
    public void endElement() {
        try {
            closeElement();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes the end tag of the named element, which must be the innermost open element. */
    public void writeCharacters(String name) throws SAXException {
        try {
            closePendingTag();
            if (open.isEmpty() || !open.get(open.size() - 1).equals(name)) {
                throw new SAXException("element " + name + " is not open");
            }
            closeElement();
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    /** Writes a child element holding the text: &lt;name&gt;text&lt;/name&gt;. */
    public void writeNamedText(String name, String text) throws SAXException {
        try {
            openTag(name);
            closePendingTag();
            write(escape(text, false));
            closeElement();
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    /** Writes an entity declaration &lt;!ENTITY name "value"&gt; on its own line. */
    public void writeEntity(String name, String value) throws SAXException {
        try {
            closePendingTag();
            newLine(open.size());
            write("<!ENTITY " + name + " \"" + escape(value, true) + "\">");
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    // ------------------------------------------------------------------ attributes and text

    /** Adds an attribute to the open start tag. */
    public void addAttribute(String name, String value) {
        try {
            writeAttribute(name, value);
        } catch (SAXException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Adds an attribute to the open start tag; fails when no start tag is open. */
    public void writeAttribute(String name, String value) throws SAXException {
        if (!tagPending) {
            throw new SAXException("no open start tag for attribute " + name);
        }
        try {
            write(" " + name + "=\"" + escape(value, true) + "\"");
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    /** Adds the attribute prefix:name to the open start tag. */
    public void addNamespacedAttribute(String prefix, String name, String value)
            throws SAXException {
        writeAttribute(prefix == null || prefix.length() == 0 ? name : prefix + ":" + name, value);
    }

    /** Writes escaped text as content of the innermost open element. */
    public void writeText(String text) throws SAXException {
        try {
            closePendingTag();
            write(escape(text, false));
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    /** Writes a line break and the indentation of the given depth. */
    public void writeIndent(int depth) {
        try {
            closePendingTag();
            newLine(depth);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ------------------------------------------------------------------ internals

    private static String elementName(String uri, String localName, String qName) {
        if (qName != null && qName.length() > 0) {
            return qName;
        }
        if (uri != null && uri.length() > 0) {
            return uri + ":" + localName;
        }
        return localName;
    }

    private void openTag(String name) throws IOException {
        closePendingTag();
        if (!hasChildren.isEmpty()) {
            hasChildren.set(hasChildren.size() - 1, Boolean.TRUE);
        }
        if (started || !open.isEmpty()) {
            newLine(open.size());
        }
        write("<" + name);
        open.add(name);
        hasChildren.add(Boolean.FALSE);
        tagPending = true;
        pendingEmpty = false;
        pendingAttributes = null;
    }

    private void writeAttributes(Attributes atts) throws IOException {
        if (atts == null) {
            return;
        }
        for (int i = 0; i < atts.getLength(); i++) {
            String name = atts.getQName(i);
            if (name == null || name.length() == 0) {
                name = atts.getLocalName(i);
            }
            write(" " + name + "=\"" + escape(atts.getValue(i), true) + "\"");
        }
    }

    private void closePendingTag() throws IOException {
        if (!tagPending) {
            return;
        }
        tagPending = false;
        if (pendingEmpty) {
            pendingEmpty = false;
            Attributes atts = pendingAttributes;
            pendingAttributes = null;
            writeAttributes(atts);
            write("/>");
            open.remove(open.size() - 1);
            hasChildren.remove(hasChildren.size() - 1);
        } else {
            write(">");
        }
    }

    private void closeElement() throws IOException {
        if (tagPending && !pendingEmpty) {
            tagPending = false;
            write("/>");
            open.remove(open.size() - 1);
            hasChildren.remove(hasChildren.size() - 1);
            return;
        }
        closePendingTag();
        if (open.isEmpty()) {
            return;
        }
        String name = open.remove(open.size() - 1);
        boolean children = hasChildren.remove(hasChildren.size() - 1).booleanValue();
        if (children) {
            newLine(open.size());
        }
        write("</" + name + ">");
    }

    private void closeTo(int depth) throws SAXException {
        try {
            closePendingTag();
            while (open.size() > depth) {
                closeElement();
            }
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    private void newLine(int depth) throws IOException {
        write(System.lineSeparator());
        for (int i = 0; i < depth; i++) {
            write(INDENT);
        }
    }

    private void write(String s) throws IOException {
        out.write(s);
    }

    private static String escape(String text, boolean attribute) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append(attribute ? "&quot;" : "\"");
                break;
            case '\n':
                sb.append(attribute ? "&#10;" : "\n");
                break;
            case '\r':
                sb.append(attribute ? "&#13;" : "\r");
                break;
            case '\t':
                sb.append(attribute ? "&#9;" : "\t");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
