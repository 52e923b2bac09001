package unnamed;

import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import com.fenralia.jude.api.inf.model.IModel;

/**
 * The API view of a model (the project model or a model in it).
 */
public class ModelAdapter extends PackageAdapter implements IModel {

    public ModelAdapter(UModel element) {
        super(element);
    }
}
