package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.Iterator;

/**
 * Editing helper of a model: the project model, ER models and their data type, domain and schema parts, and the project styles.
 */
public class SimpleModel extends SimplePackage {

    public SimpleModel() {
    }

    public SimpleModel(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleModel(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates a model in the given package. */
    public UModel createModel(UPackage owner) {
        return (UModel) createElement(new UModelImp(), owner);
    }

    /** Creates a model that has no owner. */
    public UModel createRootModel() {
        return (UModel) createElement(new UModelImp(), null);
    }

    /** Whether the model is an ER model. */
    public static boolean isERModel(UModel model) {
        return SimpleClassifier.isTagTrue(model, "jude.er.model");
    }

    public boolean isERModel() {
        return isERModel((UModel) modelElement);
    }

    /** Whether the model is the domain model of an ER model. */
    public static boolean isERDomainModel(UModel model) {
        return SimpleClassifier.isTagTrue(model, "jude.er.domain.model");
    }

    public boolean isERDomainModel() {
        return isERDomainModel((UModel) modelElement);
    }

    /** Whether the model is the data type model of an ER model. */
    public static boolean isERDataTypeModel(UModel model) {
        return SimpleClassifier.isTagTrue(model, "jude.er.datatype.model");
    }

    /** The default schema of the ER model (or its first schema), or null. */
    public UPackage getERSchema() {
        UPackage first = null;
        for (Iterator it = ((UModel) modelElement).getAllOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UPackage && SimpleClassifier.isTagTrue((UPackage) o, "jude.er.schema")) {
                if (SimpleClassifier.isTagTrue((UPackage) o, "jude.er.default_schema")) {
                    return (UPackage) o;
                }
                if (first == null) {
                    first = (UPackage) o;
                }
            }
        }
        return first;
    }

    /** The data type model of the ER model, or null. */
    public UModel getERDatatype() {
        return child("jude.er.datatype.model");
    }

    /** The domain model of the ER model, or null. */
    public UModel getERDomain() {
        return child("jude.er.domain.model");
    }

    private UModel child(String tag) {
        for (Iterator it = ((UModel) modelElement).getAllOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UModel && SimpleClassifier.isTagTrue((UModel) o, tag)) {
                return (UModel) o;
            }
        }
        return null;
    }

    /** Sets a project style (kept by the project model). */
    public void addStyleMap(String key, String value) {
        ((UModelImp) modelElement).addStyleMap(key, value);
    }
}
