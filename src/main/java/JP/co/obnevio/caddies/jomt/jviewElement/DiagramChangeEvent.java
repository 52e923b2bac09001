package JP.co.obnevio.caddies.jomt.jviewElement;

import java.util.EventObject;

/**
 * Change of the view elements of a diagram; its source is the DiagramViewElement.
 */
public class DiagramChangeEvent extends EventObject {

    public DiagramChangeEvent(Object source) {
        super(source);
    }

    /**
     * @return the diagram view element that changed
     */
    public DiagramViewElement getDiagramViewElement() {
        return (DiagramViewElement) getSource();
    }
}
