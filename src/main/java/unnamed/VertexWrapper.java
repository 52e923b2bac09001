package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;

import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IVertex;

/**
 * The API view of a state vertex. A vertex that is not regular (an anchor shown on the border of
 * its state) has the state as its container.
 */
public class VertexWrapper extends ModelElementWrapper implements IVertex {

    public VertexWrapper(UStateVertex element) {
        super(element);
    }

    /** The wrapped model element. */
    public UStateVertex getUmlStateVertex() {
        return (UStateVertex) element;
    }

    /** Whether the vertex is a regular one of its region; true by default. */
    protected boolean isRegularVertex() {
        return true;
    }

    /** The container: the region's state of a regular vertex, the owning state of an anchor. */
    @Override
    public IElement getContainer() {
        UStateVertex vertex = getUmlStateVertex();
        if (!isRegularVertex() && vertex.getContainer() != null) {
            return ModelElementFactory.getInstance().toElement(vertex.getContainer());
        }
        return super.getContainer();
    }
}
