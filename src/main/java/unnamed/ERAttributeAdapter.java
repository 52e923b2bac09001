package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;

import com.fenralia.jude.api.inf.model.IERAttribute;

/**
 * The API view of an attribute of an ER entity.
 */
public class ERAttributeAdapter extends AttributeWrapper implements IERAttribute {

    public ERAttributeAdapter(ERAttribute element) {
        super(element);
    }
}
