/*
 * Decides which objects belong in a mind map list. Packages and non-traceability mind map diagrams
 * pass, and a presentation passes when its own diagram passes. The filter method applies this test
 * to each entry of a list.
 */
package JP.co.obnevio.caddies.jomt.extension.mm;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jutil.ListFilter;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * マインドマップ用の要素フィルター。
 */
public class MMElementFilter implements ListFilter {

    @Override
    public boolean accepts(Object object) {

        // A null entry is kept, not rejected.
        if (object == null) {
            return true;
        }

        if (object instanceof UElement) {
            if (object instanceof UDiagram) {
                // A diagram must have type "MindMap" and must not be a traceability map. Any other
                // diagram type falls through to false.
                if (((UDiagram) object).getDiagramType().equals("MindMap")) { //$NON-NLS-1$
                    if (!ClassifierTypes.isTraceabilityMap((UDiagram) object)) {
                        return true;
                    }
                }
            } else if (object instanceof UPackage) {
                return true;
            }
        } else if (object instanceof IUPresentation) {
            // A presentation is judged by calling accepts on its diagram, and one with no diagram
            // is rejected.
            UDiagram diagram = ((IUPresentation) object).getDiagram();
            if (diagram != null && accepts(diagram)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public List filter(List li) {
        // The result is a new list that keeps the input order; the input list is left unchanged.
        List filteredLi = new ArrayList();
        for (int i = 0; i < li.size(); i++) {
            Object elem = li.get(i);
            if (accepts(elem)) {
                filteredLi.add(elem);
            }
        }
        return filteredLi;
    }
}
