package unnamed;

import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.jude.api.inf.model.IPackage;

/**
 * The API view of a package.
 */
public class PackageAdapter extends ModelElementWrapper implements IPackage {

    public PackageAdapter(UPackage element) {
        super(element);
    }
}
