package unnamed;

import JP.co.obnevio.caddies.er.EREntity;

import com.fenralia.jude.api.inf.model.IEREntity;

/**
 * The API view of an ER entity.
 */
public class EREntityAdapter extends ClassifierWrapper implements IEREntity {

    public EREntityAdapter(EREntity element) {
        super(element);
    }
}
