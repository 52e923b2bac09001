package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;

import unnamed.ElementView;

/**
 * Search engine helpers for the nodes of diagrams (view elements): the text a node is found by.
 */
public class ActivityDiagramTemplate {

    /**
     * The text of a node: the text it shows, else the name of its element ("name : type" for a
     * typed property when hasPropertyName is true), else its string form.
     */
    public static String transferString(Object gNode, boolean hasPropertyName) {
        if (gNode == null) {
            return "";
        }
        if (gNode instanceof PresentationElement) {
            String text = ((PresentationElement) gNode).getText();
            if (text != null && text.length() > 0) {
                return text;
            }
        }
        if (gNode instanceof ElementView && ((ElementView) gNode).getHolder() instanceof PresentationHolder) {
            UElement element = ((PresentationHolder) ((ElementView) gNode).getHolder()).getElement();
            if (element instanceof UModelElement) {
                String name = ((UModelElement) element).getNameString();
                name = name == null ? "" : name;
                if (hasPropertyName && element instanceof UStructuralFeature
                        && ((UStructuralFeature) element).getType() != null) {
                    String type = ((UStructuralFeature) element).getType().getNameString();
                    return name + " : " + (type == null ? "" : type);
                }
                return name;
            }
        }
        return gNode.toString();
    }
}
