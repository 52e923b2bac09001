package unnamed;

import org.xml.sax.SAXException;

/**
 * The XMI rules of a kind of presentation: as a peer it writes one presentation (its element name
 * is {@link #elementName}); its static methods register the rules that read such elements back
 * into the rule set being built ({@link #digester}). Subclasses name the element and add the
 * nested elements of their kind in {@link #writeExtras()}.
 */
public class PresentationRules implements JomtPresentationPeer {

    /** The rule set whose rules are being registered. */
    protected static XmiStreamInfo digester;

    /** The presentation (or diagram) written. */
    protected Object target;

    /** The name of the element of the presentation. */
    protected String elementName;

    /** The writer of the document, while the presentation is written. */
    protected XmiWriter writer;

    /** Writes nested presentations, while the presentation is written. */
    protected XmiWriter presentationWriter;

    public PresentationRules() {
    }

    public PresentationRules(Object target) {
        this.target = target;
        if (target != null) {
            elementName = target.getClass().getSimpleName();
        }
    }

    public String getElementName() {
        return elementName;
    }

    public Object getTarget() {
        return target;
    }

    /** Writes the element of the presentation: its fields, then the extras of its kind. */
    public void write(XmiWriter writer) throws SAXException {
        this.writer = writer;
        this.presentationWriter = writer;
        String name = "JUDE:" + elementName;
        writer.startEntity(name, target);
        writeExtras();
        writer.endEntity(name);
    }

    /** Writes the nested elements of the kind (inside the element); none at this level. */
    public void writeExtras() throws SAXException {
    }

    /** Sets the rule set the static rule methods add to. */
    public static void setDigester(XmiStreamInfo ruleSet) {
        digester = ruleSet;
    }

    /** Rule: a read presentation element is added to the store of the import. */
    public static void addPresentationRules(String name) {
        digester.addEntityRule(name, XmiStreamInfo.STORE);
    }
}
