package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.io.PrintWriter;

/**
 * XMI form of a stereotype: the stereotype tag, with its base class when the stereotype
 * specific step (writesBaseClass) is taken.
 */
public class XmiStereotype extends XmiElement {

    public XmiStereotype(UStereotype model) {
        super(model);
    }

    @Override
    protected String getTagName() {
        return "UML:Stereotype";
    }

    /** Whether the stereotype specific step (the base classes) is written. */
    protected boolean writesBaseClass() {
        String baseClass = ((UStereotype) model).getBaseClass();
        return baseClass != null && baseClass.length() > 0;
    }

    @Override
    protected boolean writeContents(PrintWriter out) {
        if (!writesBaseClass()) {
            return false;
        }
        if (out != null) {
            out.println("  <UML:Stereotype.baseClass>" + escape(((UStereotype) model).getBaseClass()) + "</UML:Stereotype.baseClass>");
        }
        return true;
    }
}
