package unnamed;

import JP.co.obnevio.caddies.er.ERSubtypeRelationship;

import com.fenralia.jude.api.inf.model.IERSubtypeRelationship;

/**
 * The API view of a subtype relationship of ER entities.
 */
public class SubtypeRelationshipAdapter extends ModelElementWrapper implements IERSubtypeRelationship {

    public SubtypeRelationshipAdapter(ERSubtypeRelationship element) {
        super(element);
    }
}
