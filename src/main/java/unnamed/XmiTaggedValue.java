package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.io.PrintWriter;

/**
 * XMI form of a tagged value: its tag and value, written only for the tags writesTag(tag) accepts.
 */
public class XmiTaggedValue extends XmiElement {

    public XmiTaggedValue(UTaggedValue model) {
        super(model);
    }

    @Override
    protected String getTagName() {
        return "UML:TaggedValue";
    }

    /** Whether a tagged value of this tag is written; every tag is by default. */
    protected boolean writesTag(String tagName) {
        return tagName != null && tagName.length() > 0;
    }

    private String tagName() {
        UTaggedValue taggedValue = (UTaggedValue) model;
        return taggedValue.getTag() == null ? null : taggedValue.getTag().body;
    }

    @Override
    public void write(PrintWriter out) {
        if (writesTag(tagName())) {
            super.write(out);
        }
    }

    @Override
    protected boolean writeContents(PrintWriter out) {
        if (out != null) {
            UTaggedValue taggedValue = (UTaggedValue) model;
            out.println("  <UML:TaggedValue.tag>" + escape(tagName()) + "</UML:TaggedValue.tag>");
            String value = taggedValue.getValue() == null ? "" : taggedValue.getValue().getBody();
            out.println("  <UML:TaggedValue.value>" + escape(value) + "</UML:TaggedValue.value>");
        }
        return true;
    }
}
