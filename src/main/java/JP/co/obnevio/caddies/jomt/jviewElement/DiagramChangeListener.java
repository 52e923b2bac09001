package JP.co.obnevio.caddies.jomt.jviewElement;

import java.util.EventListener;

/**
 * Listener of the changes of the view elements of a diagram (DiagramViewElement).
 */
public interface DiagramChangeListener extends EventListener {

    /**
     * Called once per change of the entity store that added, removed or moved view elements of
     * the diagram.
     */
    void diagramChanged(DiagramChangeEvent evt);
}
