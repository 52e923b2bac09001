package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttributeImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Editing helper of an attribute: creation in a classifier (or next to another attribute) and
 * the language-specific flags of the Java, C# and C++ profiles.
 */
public class SimpleAttribute extends SimpleProperty {

    public SimpleAttribute() {
    }

    public SimpleAttribute(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleAttribute(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Makes a new attribute the element of this helper and adds it to the store. */
    protected UAttribute newAttribute(UAttributeImp attribute, UClassifier owner, UClassifier type, String name) {
        addEntity(attribute);
        setElement(attribute);
        if (owner != null) {
            setNamespace(owner, attribute);
        }
        if (type != null) {
            setType(type);
        }
        if (name != null) {
            setName(name);
        }
        return attribute;
    }

    /** Creates an attribute of the type with the name, as the last attribute of the owner. */
    public UAttribute createAttribute(UClassifier owner, UClassifier type, String name) {
        return newAttribute(new UAttributeImp(), owner, type, name);
    }

    /** Creates an attribute with the name, without a type. */
    public UAttribute createAttribute(UClassifier owner, String name) {
        return newAttribute(new UAttributeImp(), owner, null, name);
    }

    /** Creates an unnamed attribute of the type. */
    public UAttribute createAttribute(UClassifier owner, UClassifier type) {
        return newAttribute(new UAttributeImp(), owner, type, null);
    }

    /**
     * Creates an attribute in the owner of the brother attribute, right after it (after true) or
     * right before it.
     */
    public UAttribute createBrotherAttribute(UAttribute brother, UClassifier type, String name, boolean after) {
        UClassifier owner = brother.getOwner();
        UAttribute a = createAttribute(owner, type, name);
        placeNextTo(owner, a, brother, after);
        return a;
    }

    /** Moves the new feature next to the brother feature in the owner's feature order. */
    protected static void placeNextTo(UClassifier owner, UFeature feature, UFeature brother, boolean after) {
        if (owner == null) {
            return;
        }
        List order = new ArrayList(owner.getFeatures());
        order.remove(feature);
        int i = order.indexOf(brother);
        if (i < 0) {
            order.add(feature);
        } else {
            order.add(after ? i + 1 : i, feature);
        }
        Object[] current = owner.getFeatures().toArray();
        for (int k = 0; k < current.length; k++) {
            owner.removeFeature((UFeature) current[k]);
        }
        for (int k = 0; k < order.size(); k++) {
            owner.addFeature((UFeature) order.get(k));
        }
    }

    public boolean isEnumConstant() {
        return containsSpecifiedStereotype(feature, "enum constant");
    }

    public boolean isJavaAttribute() {
        return SimpleClassifier.hasTagWithPrefix(feature, "jude.java.");
    }

    public boolean isCSharpAttribute() {
        return SimpleClassifier.hasTagWithPrefix(feature, "jude.c_sharp.");
    }

    public boolean isCPlusAttribute() {
        return SimpleClassifier.hasTagWithPrefix(feature, "jude.c_plus.");
    }

    public boolean isTransient() {
        return SimpleClassifier.isTagTrue(feature, "jude.java.transient");
    }

    public boolean isJavaVolatile() {
        return SimpleClassifier.isTagTrue(feature, "jude.java.volatile");
    }

    public boolean isCSharpConst() {
        return SimpleClassifier.isTagTrue(feature, "jude.c_sharp.const");
    }

    public boolean isCSharpVolatile() {
        return SimpleClassifier.isTagTrue(feature, "jude.c_sharp.volatile");
    }

    public boolean isInternal() {
        return SimpleClassifier.isTagTrue(feature, "jude.c_sharp.internal");
    }

    public boolean isProperty() {
        return SimpleClassifier.isTagTrue(feature, "jude.c_sharp.property");
    }

    public boolean isPropertyGet() {
        return SimpleClassifier.isTagTrue(feature, "jude.c_sharp.property_get");
    }

    public boolean isPropertySet() {
        return SimpleClassifier.isTagTrue(feature, "jude.c_sharp.property_set");
    }

    public boolean isCPlusMutable() {
        return SimpleClassifier.isTagTrue(feature, "jude.c_plus.mutable");
    }

    public boolean isCPlusVolatile() {
        return SimpleClassifier.isTagTrue(feature, "jude.c_plus.volatile");
    }

    public boolean isCPlusConst() {
        return SimpleClassifier.isTagTrue(feature, "jude.c_plus.const");
    }
}
