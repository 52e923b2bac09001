package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.io.PrintWriter;

/**
 * XMI form of a model element: writes the element as one XMI tag with its id and name.
 * Subclasses write the parts particular to their element kind.
 */
public class XmiElement {

    protected final UElement model;

    public XmiElement(UElement model) {
        this.model = model;
    }

    public UElement getModel() {
        return model;
    }

    /** Writes the element: an empty tag, or an open tag, the contents and the close tag. */
    public void write(PrintWriter out) {
        String tag = getTagName();
        out.print("<" + tag + " xmi.id=\"" + escape(model.getId()) + "\"");
        if (model instanceof UModelElement) {
            out.print(" name=\"" + escape(((UModelElement) model).getNameString()) + "\"");
        }
        if (writeContents(null)) {
            out.println(">");
            writeContents(out);
            out.println("</" + tag + ">");
        } else {
            out.println("/>");
        }
    }

    /** The XMI tag of the element kind. */
    protected String getTagName() {
        String name = model.getClass().getSimpleName();
        if (name.endsWith("Imp")) {
            name = name.substring(0, name.length() - 3);
        }
        if (name.startsWith("U")) {
            name = name.substring(1);
        }
        return "UML:" + name;
    }

    /**
     * Writes the element's contents; with a null writer it only tells whether there are any.
     * The base element has none.
     */
    protected boolean writeContents(PrintWriter out) {
        return false;
    }

    protected static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
