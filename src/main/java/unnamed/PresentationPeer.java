package unnamed;

import org.xml.sax.SAXException;

/**
 * The XMI side of a presentation (or a diagram): names its element in an XMI document and writes
 * it.
 */
public interface PresentationPeer {

    /** The name of the element of the presentation in an XMI document. */
    String getElementName();

    /** The presentation (or diagram) of the peer. */
    Object getTarget();

    /** Writes the presentation as an element of the document. */
    void write(XmiWriter writer) throws SAXException;
}
