/*
 * Declares a state that contains substates, readable as direct children or flattened recursively,
 * with add, remove and an orthogonal flag.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import java.util.List;

/**
 * UCompositeState.
 */
public interface UCompositeState extends UState {

    List getSubvertexes();

    List getSubvertexes(boolean recursive);

    void addSubvertex(UStateVertex vertex);

    void removeSubvertex(UStateVertex vertex);

    List getAllSubSubvertexes(List result);

    boolean isOrthogonal();

    void setOrthogonal(boolean orthogonal);
}
