/*
 * Thin delegate that buffers a Writer and forwards each XML call to a single XmlWriter. Where a
 * method's own signature omits a name argument, it supplies an empty string in its place. There is
 * no close method here; flush pushes buffered output through.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.XmlWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class XmlWriterWrapper {
    private XmlWriter xmlWriter;

    public XmlWriterWrapper(Writer out) throws UnsupportedEncodingException {

        // Because of this buffer, output may stay in memory until flush is called.
        xmlWriter = new XmlWriter(new BufferedWriter(out));
    }
    public void startDocument() throws org.xml.sax.SAXException {
        xmlWriter.startDocument();
    }
    public void endHeader() throws org.xml.sax.SAXException {
        xmlWriter.endHeader();
    }
    public void endBody() throws org.xml.sax.SAXException {
        xmlWriter.endBody();
    }
    public void endDocument() throws org.xml.sax.SAXException {
        xmlWriter.endDocument();
    }

    public void addAttribute(String attrName, String value) {
        xmlWriter.addAttribute(attrName,value);
    }
    public void writeIndent(int depth) {
        xmlWriter.writeIndent(depth);
    }
    public void writeText(String text) throws org.xml.sax.SAXException {
        xmlWriter.writeText(text);
    }
    public void writeAttribute(String attr, String value) throws SAXException {
        xmlWriter.writeAttribute(attr,value);
    }
    public void startElement(String element, Attributes attr) throws SAXException {
        // Empty strings fill the first and third arguments; startQualifiedElement uses the same
        // shape with a namespace in first place.
        xmlWriter.startElement("",element,"",attr);
    }
    public void startElementWithImpl(String element, AttributesImpl  attr) throws SAXException {
        xmlWriter.startElementWithImpl(element,"",attr);
    }
    public void endElement() {
        xmlWriter.endElement();
    }
    public void startQualifiedElement(String namespace, String element, Attributes attr) throws SAXException {
        xmlWriter.startElement(namespace,element,"",attr);
    }
    public void writeCharacters(String str) throws SAXException {
        xmlWriter.writeCharacters(str);
    }
    public void writeNamedText(String name, String text) throws SAXException {
        xmlWriter.writeNamedText(name,text);
    }
    public void writeEntity(String name, String value) throws SAXException {
        xmlWriter.writeEntity(name,value);
    }
    public void addNamespacedAttribute(String ns, String name, String value) throws SAXException {
        xmlWriter.addNamespacedAttribute(ns,name,value);
    }
    public void startElementAttributes(String name, Attributes atts) throws SAXException {
        xmlWriter.startElementAttributes("",name,"",atts);
    }
    public void startNamespacedAttributes(String ns, String name, Attributes attr) throws SAXException {
        xmlWriter.startElementAttributes(ns, name, "", attr);
    }
    public void addAttributeImpl(AttributesImpl attrs, String name, String value) {
        // Changes only the caller's AttributesImpl, using an empty URI, qualified name and type;
        // nothing is written until that set is passed to a start method.
        attrs.addAttribute("", name, "", "", value);
    }

    public void flush() throws IOException {
        // The constructor always assigns xmlWriter, so the check matters only if the field is
        // cleared some other way.
        if (xmlWriter != null) {
            xmlWriter.flush();
        }
    }
}
