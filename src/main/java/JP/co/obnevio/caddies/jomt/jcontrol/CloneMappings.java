package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtensionPoint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;

import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The source-to-clone pairs of a clone operation (model elements, classifiers, presentations,
 * association ends and other replacements, each both ways), and the copying of an element's
 * details and contents to its clone. Runs inside the clone command's transaction; the store of
 * new elements is the current store.
 */
public class CloneMappings {

    private final Map clones = new HashMap();

    private final Map originals = new HashMap();

    private final Map classifierClones = new HashMap();

    private final Map classifierOriginals = new HashMap();

    private final Map presentationClones = new HashMap();

    private final Map presentationOriginals = new HashMap();

    private final Map relatedOriginals = new HashMap();

    private final Map replacements = new HashMap();

    /** A new set of mappings is the one {@link ElementMappings} looks pairs up in. */
    public CloneMappings() {
        ElementMappings.getInstance().setCurrent(this);
    }

    /** Source element to clone. */
    public Map getClones() {
        return clones;
    }

    /** Clone to source element. */
    public Map getOriginals() {
        return originals;
    }

    public Map getClassifierClones() {
        return classifierClones;
    }

    public Map getClassifierOriginals() {
        return classifierOriginals;
    }

    public Map getPresentationClones() {
        return presentationClones;
    }

    public Map getPresentationOriginals() {
        return presentationOriginals;
    }

    /** Elements that refer to a cloned element (such as submachine states), by the referrer. */
    public Map getRelatedOriginals() {
        return relatedOriginals;
    }

    /** Elements replaced by other elements in the clone (such as ends and ports). */
    public Map getReplacements() {
        return replacements;
    }

    /** Records a source element and its clone (both ways). */
    public void registerClone(Object source, Object clone) {
        clones.put(source, clone);
        originals.put(clone, source);
    }

    /**
     * Records a cloned subsystem also as a cloned classifier, so namespaces and presentations that
     * refer to the source subsystem are moved to its clone; with cloneFeatures its attributes and
     * operations are cloned into it as well.
     */
    public void registerSubsystemClone(USubsystem source, USubsystem clone, boolean cloneFeatures) {
        registerClone(source, clone);
        classifierClones.put(source, clone);
        classifierOriginals.put(clone, source);
        if (cloneFeatures) {
            cloneClassifierContents(source, clone, false);
        }
    }

    /** Records that the end of the clone of an association is the clone of a source end. */
    public void mapAssociationEnd(UAssociationEnd source, UAssociationEnd clone) {
        replacements.put(source, clone);
        clones.put(source, clone);
        originals.put(clone, source);
    }

    /**
     * Clones the attributes and operations of a classifier into its clone, keeping their names
     * (the clone suffix goes on the classifier alone, whatever withSuffix says), and records the
     * pairs.
     */
    public void cloneClassifierContents(UClassifier base, UClassifier clone, boolean withSuffix) {
        List attributes = new ArrayList(base.getStructuralFeatures());
        for (Iterator it = attributes.iterator(); it.hasNext();) {
            Object f = it.next();
            if (f instanceof UAttribute && !(f instanceof UAssociationEnd)) {
                UAttribute a = (UAttribute) f;
                UAttribute c = createAttribute(a.getNameString(), clone, a);
                clones.put(a, c);
                originals.put(c, a);
            }
        }
        List operations = new ArrayList(base.getBehavioralFeatures());
        for (Iterator it = operations.iterator(); it.hasNext();) {
            Object f = it.next();
            if (f instanceof UOperation) {
                UOperation o = (UOperation) f;
                UOperation c = createOperation(o.getNameString(), clone, o);
                clones.put(o, c);
                originals.put(c, o);
            }
        }
    }

    /** Clones the features and the extension points of a use case into its clone. */
    public void cloneUseCaseContents(UUseCase base, UUseCase clone, boolean withSuffix) {
        cloneClassifierContents(base, clone, withSuffix);
        EntityStore store = EntityStore.getCurrentStore();
        List points = new ArrayList(base.getExtensionPoints());
        for (Iterator it = points.iterator(); it.hasNext();) {
            UExtensionPoint p = (UExtensionPoint) it.next();
            SimpleExtensionPoint sp = new SimpleExtensionPoint(store);
            UExtensionPoint c = sp.createExtensionPoint(clone, p.getNameString());
            copyDetails(c, p);
            clones.put(p, c);
            originals.put(c, p);
        }
    }

    /**
     * Copies the details of an element to its clone: definition, stereotypes, tagged values and
     * constraints (those the clone has not already).
     */
    public static void copyDetails(UModelElement clone, UModelElement base) {
        if (clone == null || base == null) {
            return;
        }
        SimpleModelElement target = new SimpleModelElement(EntityStore.getCurrentStore(), clone);
        String definition = base.getDefinitionString();
        if (definition != null && definition.length() > 0) {
            target.setDefinition(definition);
        }
        for (Iterator it = base.getStereotypes().iterator(); it.hasNext();) {
            String name = ((UStereotype) it.next()).getNameString();
            if (target.getStereotype(name) == null) {
                target.addStereotype(name);
            }
        }
        for (Iterator it = new ArrayList(base.getTaggedValue()).iterator(); it.hasNext();) {
            UTaggedValue tv = (UTaggedValue) it.next();
            if (tv.getTag() == null) {
                continue;
            }
            String tag = tv.getTag().getName();
            String value = tv.getValue() == null ? "" : tv.getValue().getBody();
            if (clone.getTaggedValue(tag) == null) {
                target.setTaggedValue(tag, value);
            }
        }
        for (Iterator it = base.getConstraints().iterator(); it.hasNext();) {
            UConstraint c = (UConstraint) it.next();
            String body = c.getBody() == null || c.getBody().getBody() == null ? ""
                    : c.getBody().getBody().getBody();
            target.addConstraint(body);
        }
    }

    /**
     * Creates an operation of the owner named as given, copying the visibility, scope, abstract
     * flag, parameters and details of the base operation.
     */
    public static UOperation createOperation(String name, UClassifier owner, UOperation base) {
        EntityStore store = EntityStore.getCurrentStore();
        SimpleOperation so = new SimpleOperation(store);
        UOperation op = so.createOperation(owner, name);
        so.setVisibility(base.getVisibility());
        so.setOwnerScope(base.getOwnerScope());
        so.setAbstract(base.isAbstract());
        for (Iterator it = new ArrayList(base.getParameters()).iterator(); it.hasNext();) {
            UParameter p = (UParameter) it.next();
            new JSimpleParameter(store).createParameter(op, p.getType(), p.getNameString(), p.getKind());
        }
        copyDetails(op, base);
        return op;
    }

    /**
     * Creates an attribute of the owner named as given, copying the type, multiplicity,
     * visibility, changeability, scope and details of the base attribute.
     */
    public static UAttribute createAttribute(String name, UClassifier owner, UAttribute base) {
        EntityStore store = EntityStore.getCurrentStore();
        SimpleAttribute sa = new SimpleAttribute(store);
        UAttribute a = sa.createAttribute(owner, base.getType(), name);
        sa.setMultiplicity(base.getMultiplicity());
        sa.setVisibility(base.getVisibility());
        sa.setChangeable(base.getChangeable());
        sa.setOwnerScope(base.getOwnerScope());
        if (base.getTypeModifier() != null) {
            a.setTypeModifier(base.getTypeModifier());
        }
        copyDetails(a, base);
        return a;
    }

    /**
     * Creates an ER attribute of the owner named as given, with the given third alias: next to the
     * base attribute (after it when asked) when the owner is the base attribute's entity, else as
     * the owner's last attribute. The type, primary key flag, multiplicity, default value, length
     * and details of the base attribute are copied, and the pair is recorded.
     */
    public ERAttribute createAttribute(String name, String alias3, EREntity owner, ERAttribute base,
            boolean after) {
        SimpleERAttribute sa = new SimpleERAttribute(EntityStore.getCurrentStore());
        ERAttribute a;
        if (base.getOwner() == owner) {
            a = sa.createBrotherERAttribute(base, base.getType(), name, after);
        } else {
            a = sa.createERAttribute(owner, name, base.getType());
        }
        sa.setAlias3(alias3);
        sa.setPrimaryKey(base.isPrimaryKey());
        if (base.getMultiplicity() != null) {
            sa.setMultiplicity(base.getMultiplicity());
        }
        a.setDefaultValue(base.getDefaultValue());
        a.setLengthAndPrecision(base.getLengthAndPrecision());
        copyDetails(a, base);
        registerClone(base, a);
        return a;
    }

    /**
     * Copies the contents of an ER entity into its new clone: the entity type, the details and
     * the attributes in their order (each keeping its name and third alias); the pairs are
     * recorded.
     */
    public void copyEntityContents(EREntity base, EREntity clone) {
        EntityStore store = EntityStore.getCurrentStore();
        new SimpleEREntity(store, clone).setType(base.getType());
        copyDetails(clone, base);
        registerClone(base, clone);
        for (Iterator it = new ArrayList(base.getStructuralFeatures()).iterator(); it.hasNext();) {
            Object f = it.next();
            if (f instanceof ERAttribute) {
                ERAttribute a = (ERAttribute) f;
                String alias3 = new SimpleModelElement(store, a).getAlias3();
                createAttribute(a.getNameString(), alias3, clone, a, true);
            }
        }
    }
}
