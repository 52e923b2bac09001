package unnamed;

import JP.co.obnevio.caddies.er.ERIndex;

import com.fenralia.jude.api.inf.model.IERIndex;

/**
 * The API view of an index of an ER entity.
 */
public class ERIndexAdapter extends ModelElementWrapper implements IERIndex {

    public ERIndexAdapter(ERIndex element) {
        super(element);
    }

    public boolean isUnique() {
        return ((ERIndex) element).isUnique();
    }
}
