/*
 * Lists the diagrams on which a model element has a presentation, each diagram once, and labels
 * every diagram by its full name joined with "::".
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the diagrams the element is shown on, each once.
 */
public class PresentationTab extends ElementListTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectElements(UModelElement element) {
        List result = new ArrayList();
        // Presentations that are not IUPresentation, or that have no diagram, are skipped.
        for (Iterator it = element.getPresentations().iterator(); it.hasNext();) {
            Object presentation = it.next();
            if (presentation instanceof IUPresentation) {
                UDiagram diagram = ((IUPresentation) presentation).getDiagram();
                // The contains check keeps the order of first appearance: an element drawn twice
                // on diagram A and once on B yields A, then B.
                if (diagram != null && !result.contains(diagram)) {
                    result.add(diagram);
                }
            }
        }
        return result;
    }

    /** A diagram shows its full name. */
    @Override
    protected String getDisplayText(Object element) {
        if (element instanceof UDiagram) {
            return ((UDiagram) element).getFullName("::");
        }
        // Anything that is not a diagram uses the base tab's text.
        return super.getDisplayText(element);
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.presentation.label");
    }
}
