package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * The API view of a diagram.
 */
public class DiagramWrapper extends ModelElementWrapper {

    public DiagramWrapper(UDiagram element) {
        super(element);
    }

    /** The wrapped model element. */
    public UDiagram getUmlDiagram() {
        return (UDiagram) element;
    }
}
