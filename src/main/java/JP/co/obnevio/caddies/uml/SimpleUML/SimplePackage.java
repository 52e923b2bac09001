package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;

/**
 * Editing helper of a package.
 */
public class SimplePackage extends SimpleNamespace {

    public SimplePackage() {
    }

    public SimplePackage(EntityStore entityStore) {
        super(entityStore);
    }

    public SimplePackage(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates a package in the given package. */
    public UPackage createPackage(UPackage owner) {
        return (UPackage) createElement(new UPackageImp(), owner);
    }

    /** Creates a package with the given name in the given package. */
    public UPackage createPackage(UPackage owner, String name) {
        UPackage p = createPackage(owner);
        setName(name);
        return p;
    }

    /** Creates a package that has no owner (the top of a model tree). */
    public UPackage createRootPackage() {
        return (UPackage) createElement(new UPackageImp(), null);
    }

    /** Whether the package is an ER schema. */
    public boolean isSchema() {
        return SimpleClassifier.isTagTrue(modelElement, "jude.er.schema");
    }

    /** Whether the package is the default ER schema. */
    public boolean isDefaultSchema() {
        return SimpleClassifier.isTagTrue(modelElement, "jude.er.default_schema");
    }
}
