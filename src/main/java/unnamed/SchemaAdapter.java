package unnamed;

import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.jude.api.inf.model.IERSchema;

/**
 * The API view of an ER schema (a package of the ER model).
 */
public class SchemaAdapter extends PackageAdapter implements IERSchema {

    public SchemaAdapter(UPackage element) {
        super(element);
    }
}
