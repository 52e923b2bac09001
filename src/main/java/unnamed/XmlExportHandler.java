package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Comparator;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Writes the elements of one kind of model (SysML...) in an XML export of the model structure.
 */
public interface XmlExportHandler {

    void setWriter(XmlWriterWrapper writer);

    /** Whether the handler writes the element. */
    boolean isExportable(UModelElement element);

    /** Writes the element (and the elements it contains). */
    void writeElement(UModelElement element) throws SAXException;

    /** The order of the children of an element. */
    Comparator getChildOrder();

    /** The optional attributes to write ("id", "path"...). */
    void setAttributeNames(String[] attributeNames);

    /** The paths of the diagram images, by diagram id. */
    void setPathMap(Map pathMap);
}
