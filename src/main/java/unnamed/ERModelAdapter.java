package unnamed;

import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import com.fenralia.jude.api.inf.model.IERModel;

/**
 * The API view of the ER model of a project.
 */
public class ERModelAdapter extends ModelAdapter implements IERModel {

    public ERModelAdapter(UModel element) {
        super(element);
    }
}
