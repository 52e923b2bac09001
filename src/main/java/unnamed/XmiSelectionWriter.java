package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.io.Writer;
import java.util.Iterator;
import java.util.List;

/**
 * Writes the selected part of a diagram: the diagram, the selected presentations
 * ({@link ExportContext#selectedPresentations}) and their model elements, with their namespaces
 * as references.
 */
public class XmiSelectionWriter extends XmiReferenceWriter {

    public XmiSelectionWriter(Writer out) {
        super(out);
    }

    /** The exported elements and references, and the selected presentations of the diagram. */
    @Override
    protected List entitiesToWrite(JomtEntityStore store) {
        List result = super.entitiesToWrite(store);
        List selected = ExportContext.selectedPresentations;
        if (selected == null) {
            return result;
        }
        for (Iterator it = selected.iterator(); it.hasNext();) {
            Object p = it.next();
            if (p instanceof IUPresentation && store.containsEntity(p) && !result.contains(p)) {
                result.add(p);
            }
        }
        // presentations of the written diagrams that are not selected are left out
        for (Iterator it = result.iterator(); it.hasNext();) {
            Object e = it.next();
            if (e instanceof IUPresentation && !selected.contains(e)
                    && ((IUPresentation) e).getDiagram() instanceof UDiagram) {
                it.remove();
            }
        }
        return result;
    }
}
