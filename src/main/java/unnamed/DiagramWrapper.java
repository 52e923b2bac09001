package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.IDiagram;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The API view of a diagram.
 */
public class DiagramWrapper extends ModelElementWrapper implements IDiagram {

    /** The wrapped diagram. */
    protected UDiagram diagram;

    public DiagramWrapper(UDiagram element) {
        super(element);
        this.diagram = element;
    }

    /** The wrapped diagram. */
    public UDiagram getUmlDiagram() {
        return diagram;
    }

    /** Whether the frame of the diagram is shown ("true"/"false"); "false" when it has none. */
    public String getFrameVisibility() {
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object p = it.next();
            if (p instanceof IFramePresentation) {
                return String.valueOf(((IFramePresentation) p).getVisibility());
            }
        }
        return "false";
    }

    /** The properties of the diagram: its styles. */
    public HashMap getProperties() {
        HashMap map = new HashMap();
        if (diagram.getStyleMap() != null) {
            map.putAll(diagram.getStyleMap());
        }
        return map;
    }
}
