/*
 * Shows a template binding as a relation line with a label reading "<<bind>>" followed by its
 * parameter substitutions. getBoundInfoPresentation creates the label on first request and fills
 * it at once. updateBoundInfoPresentation rebuilds the text and places the label beside the line's
 * midpoint, keeping the offset the label was moved by.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import java.util.Iterator;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
/**
 * Presentation of a template binding on a diagram.
 */
public class TemplateBindingPresentation extends BinaryRelationPresentation implements ITemplateBindingPresentation {

    private static final long serialVersionUID = 1L;

    protected ILabelPresentation boundInfoPresentation = null;

    public ILabelPresentation getBoundInfoPresentation() {
        if (boundInfoPresentation == null) {
            // made on first use (also by readers such as the modes, outside a transaction)
            LabelPresentation label = new LabelPresentation();
            label.setCompositeParent(this);
            // Assigned before the update, because the update returns at once while this field is
            // null.
            boundInfoPresentation = label;
            updateBoundInfoPresentation();
        }
        return boundInfoPresentation;
    }

    public void updateBoundInfoPresentation() {
        if (boundInfoPresentation == null) {
            return;
        }
        StringBuilder sb = new StringBuilder("<<bind>>");
        if (getModel() instanceof UTemplateBinding) {
            StringBuilder args = new StringBuilder();
            // Each substitution adds "formal->actuals", joined by ", "; a missing formal leaves
            // its name empty.
            for (Iterator it = ((UTemplateBinding) getModel()).getParameterSubstition().iterator(); it.hasNext();) {
                UTemplateParameterSubstition s = (UTemplateParameterSubstition) it.next();
                if (args.length() > 0) {
                    args.append(", ");
                }
                args.append(s.getFormal() != null ? s.getFormal().getNameString() : "").append("->");
                for (Iterator ai = s.getActual().iterator(); ai.hasNext();) {
                    Object actual = ai.next();
                    // Several actuals are concatenated with no separator, and non-elements appear
                    // as their string form.
                    args.append(actual instanceof UModelElement ? ((UModelElement) actual).getNameString() : String.valueOf(actual));
                }
            }
            if (args.length() > 0) {
                // With formal T bound to String the text is "<<bind>> <T->String>"; with no
                // substitutions it stays "<<bind>>".
                sb.append(" <").append(args).append('>');
            }
        }
        String text = sb.toString();
        if (!text.equals(boundInfoPresentation.getLabel())) {
            boundInfoPresentation.setLabel(text);
        }
        boundInfoPresentation.resize();
        Pnt2d m = getMiddlePnt();
        // Four units right of and below the midpoint, plus the local movement: midpoint (100, 50)
        // with movement (10, 0) gives (114, 54).
        boundInfoPresentation.setLocation(new Pnt2d(m.x + 4.0 + boundInfoPresentation.getLocalMovement().x, m.y + 4.0 + boundInfoPresentation.getLocalMovement().y));
    }
}
