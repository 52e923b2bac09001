/*
 * Keeps the direct subvertexes in an ordered list, alongside an orthogonal flag. The flattened
 * view is built on demand by walking nested composite states.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import java.util.Iterator;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of UCompositeState.
 */
public class UCompositeStateImp extends UStateImp implements UCompositeState {

    private static final long serialVersionUID = 1L;

    private List subvertexesList = newList();
    private boolean orthogonal;

    @Override
    public List getSubvertexes() {
        return subvertexesList;
    }

    @Override
    public List getSubvertexes(boolean recursive) {
        if (!recursive) {
            return subvertexesList;
        }
        // The recursive view is a fresh ArrayList on each call, so edits to it leave the held list
        // unchanged; the non-recursive branch returns the held list itself.
        return getAllSubSubvertexes(new ArrayList());
    }

    @Override
    public void addSubvertex(UStateVertex vertex) {
        modify();
        if (!subvertexesList.contains(vertex)) {
            subvertexesList.add(vertex);
        }
    }

    @Override
    public void removeSubvertex(UStateVertex vertex) {
        modify();
        subvertexesList.remove(vertex);
    }

    @Override
    public List getAllSubSubvertexes(List result) {
        // Walks depth-first, with each parent before its children. For children A (composite,
        // holding a1 and a2) and B, the result is [A, a1, a2, B]. A non-empty list passed in is
        // appended to, not cleared.
        for (Iterator it = subvertexesList.iterator(); it.hasNext();) {
            Object v = it.next();
            result.add(v);
            if (v instanceof UCompositeState) {
                ((UCompositeState) v).getAllSubSubvertexes(result);
            }
        }
        return result;
    }

    @Override
    public boolean isOrthogonal() {
        return orthogonal;
    }

    @Override
    public void setOrthogonal(boolean orthogonal) {
        modify();
        this.orthogonal = orthogonal;
    }
}
