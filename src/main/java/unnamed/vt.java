package unnamed;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Reader of the diagrams of a JUDE XMI file: it prepares a namespace-aware parser and registers
 * the read rules of the presentations (a); extensions add the rules of their own presentations
 * after the base ones.
 */
public class vt {

    protected final SAXParser parser;

    public vt() throws ParserConfigurationException, SAXException, FactoryConfigurationError {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        parser = factory.newSAXParser();
        a();
    }

    /** Registers the read rules of the general presentations. */
    protected void a() {
        ExportContext.addContextRules("LabelPresentation");
        AbstractPresentationRules.addAbstractRules("LabelPresentation");
        ModelPresentationRules.addModelRules("LabelPresentation");
        LabelPresentationRules.addLabelRules("LabelPresentation");
        PresentationRules.addPresentationRules("LabelPresentation");
    }
}
