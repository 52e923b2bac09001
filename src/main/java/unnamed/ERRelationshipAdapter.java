/*
 * Wraps an ER relationship for the API and lets callers point it at an index of the parent entity.
 * The argument is checked first, and the change is then applied through SimpleERRelationship on
 * the wrapper's store.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IERIndex;
import com.fenralia.jude.api.inf.model.IERRelationship;

/**
 * The API view of a relationship of ER entities.
 */
public class ERRelationshipAdapter extends ModelElementWrapper implements IERRelationship {

    public ERRelationshipAdapter(ERRelationship element) {
        super(element);
    }

    /** Sets the index of the parent entity the relationship refers to (null: the primary key). */
    public void setERIndex(IERIndex index) throws InvalidEditingException {
        // The wrapper must be valid and editable before the argument is even looked at.
        checkValid();
        checkEditable();
        ERIndex target = null;
        if (index != null) {
            // Only a wrapper around an ERIndex is accepted; any other IERIndex fails with a
            // parameter error.
            if (!(index instanceof ElementWrapper) || !(((ElementWrapper) index).getUmlElement() instanceof ERIndex)) {
                throw new InvalidEditingException(InvalidEditingException.PARAMETER_ERROR_KEY,
                    InvalidEditingException.PARAMETER_ERROR_MESSAGE);
            }
            target = (ERIndex) ((ElementWrapper) index).getUmlElement();
            // A non-unique index is refused, while a null index skips both checks and passes null
            // on.
            if (!target.isUnique()) {
                throw new InvalidEditingException(InvalidEditingException.INVALID_ERINDEX_FOR_RELATIONSHIP_ERROR_KEY,
                    InvalidEditingException.INVALID_ERINDEX_FOR_RELATIONSHIP_ERROR_MESSAGE);
            }
        }
        // The relationship is edited through SimpleERRelationship on the wrapper's store rather
        // than on the element directly.
        new SimpleERRelationship(getStore(), (ERRelationship) element).setERIndex(target);
    }
}
