package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Editing helper of a classifier: features and their order, generalizations, language flags,
 * and the ER data type and domain properties (kept as tagged values).
 */
public class SimpleClassifier extends SimpleNamespace {

    /** Tag marking a classifier as an ER domain. */
    public static final String ER_DOMAIN = "jude.er.domain";
    /** Tag marking a classifier as an ER data type. */
    public static final String ER_DATATYPE = "jude.er.datatype";
    /** Tag with the data type of an ER domain. */
    public static final String DOMAIN_DATATYPE = "jude.domain.datatype";
    /** Tag with the length and precision of an ER domain. */
    public static final String DOMAIN_MODIFIER = "jude.domain.modifier";
    /** Tag with the default length (data type) or default value (domain). */
    public static final String DEFAULT_LENGTH = "jude.datatype.defaultLength";
    /** Tag with the length rule of an ER data type. */
    public static final String DATATYPE_LENGTH = "jude.datatype.length";
    /** Tag with the precision rule of an ER data type. */
    public static final String DATATYPE_PRECISION = "jude.datatype.precision";
    /** Tag with the default value of an ER data type. */
    public static final String DATATYPE_DEFAULT = "jude.datatype.default";
    /** Name of the constraint that marks a domain NOT NULL. */
    public static final String NOT_NULL = "Not Null";

    protected UClassifier classifier;

    public SimpleClassifier() {
    }

    public SimpleClassifier(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleClassifier(EntityStore entityStore, UModelElement classifier) {
        super(entityStore, classifier);
    }

    @Override
    public void setElement(JP.co.obnevio.caddies.uml.Foundation.Core.UElement element) {
        super.setElement(element);
        this.classifier = (UClassifier) element;
    }

    /** Creates a plain classifier in the namespace. */
    public UClassifier createClassifier(UNamespace namespace, String name) {
        UClassifier c = (UClassifier) createElement(new UClassifierImp(), namespace);
        if (name != null) {
            setName(name);
        }
        return c;
    }

    // ---- properties ----

    public boolean getAbstract() {
        return classifier.isAbstract();
    }

    public void setAbstract(boolean isAbstract) {
        classifier.setAbstract(isAbstract);
    }

    public boolean getActive() {
        return classifier.isActive();
    }

    public void setActive(boolean active) {
        classifier.setActive(active);
    }

    public boolean getFinal() {
        return classifier.isLeaf();
    }

    public void setFinal(Boolean isFinal) {
        classifier.setLeaf(isFinal != null && isFinal.booleanValue());
    }

    public UVisibilityKind getVisibility() {
        return ((UClassifierImp) classifier).getVisibility();
    }

    public void setVisibility(UVisibilityKind visibility) {
        ((UClassifierImp) classifier).setVisibility(visibility);
    }

    // ---- language flags ----

    /** Whether the classifier carries properties of the Java profile. */
    public boolean isJavaClass() {
        return hasTagWithPrefix("jude.java.");
    }

    /** Whether the classifier carries properties of the C# profile. */
    public boolean isCSharpClass() {
        return hasTagWithPrefix("jude.c_sharp.");
    }

    /** Whether the classifier carries properties of the C++ profile. */
    public boolean isCPlusClass() {
        return hasTagWithPrefix("jude.c_plus.");
    }

    public boolean isEnum() {
        return containsSpecifiedStereotype(classifier, "enum");
    }

    public boolean isAnnotationInterface() {
        return containsSpecifiedStereotype(classifier, "annotation");
    }

    public boolean isStruct() {
        return containsSpecifiedStereotype(classifier, "struct");
    }

    public boolean isDelegate() {
        return containsSpecifiedStereotype(classifier, "delegate");
    }

    public boolean isStrictfp() {
        return isTagTrue("jude.java.strictfp");
    }

    public boolean isSealed() {
        return isTagTrue("jude.c_sharp.sealed");
    }

    public boolean isInternal() {
        return isTagTrue("jude.c_sharp.internal");
    }

    public boolean isStatic() {
        return isTagTrue("jude.c_sharp.static");
    }

    /** Whether the element has a tagged value whose tag starts with the prefix. */
    protected boolean hasTagWithPrefix(String prefix) {
        return hasTagWithPrefix(modelElement, prefix);
    }

    static boolean hasTagWithPrefix(UModelElement e, String prefix) {
        for (Iterator it = e.getTaggedValue().iterator(); it.hasNext();) {
            UTaggedValue tv = (UTaggedValue) it.next();
            if (tv.getTag() != null && tv.getTag().getName() != null && tv.getTag().getName().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the tagged value of the tag has the value "true". */
    protected boolean isTagTrue(String tag) {
        return isTagTrue(modelElement, tag);
    }

    static boolean isTagTrue(UModelElement e, String tag) {
        UTaggedValue tv = e.getTaggedValue(tag);
        return tv != null && tv.getValue() != null && "true".equalsIgnoreCase(tv.getValue().getBody());
    }

    /** The value of the tag, or null when the element has no such tagged value. */
    protected String tagValue(String tag) {
        UTaggedValue tv = modelElement.getTaggedValue(tag);
        return tv == null || tv.getValue() == null ? null : tv.getValue().getBody();
    }

    // ---- ER data types and domains ----

    /** Whether the classifier is an ER domain (marked so, or kept in the domain model). */
    public boolean isDomain() {
        if (isTagTrue(ER_DOMAIN)) {
            return true;
        }
        UNamespace ns = classifier.getNamespace();
        return ns instanceof UModel && isTagTrue((UModel) ns, "jude.er.domain.model");
    }

    public void setIsDomain(boolean domain) {
        if (domain) {
            setTaggedValue(ER_DOMAIN, "true");
        } else {
            removeTaggedValue(ER_DOMAIN);
        }
    }

    /** Whether the classifier is an ER data type (marked so, or kept in the data type model). */
    public boolean isERDataType() {
        if (isTagTrue(ER_DATATYPE)) {
            return true;
        }
        UNamespace ns = classifier.getNamespace();
        return ns instanceof UModel && isTagTrue((UModel) ns, "jude.er.datatype.model");
    }

    public String getERDomainType() {
        return tagValue(DOMAIN_DATATYPE);
    }

    public void setERDomainType(String type) {
        setTaggedValue(DOMAIN_DATATYPE, type);
    }

    public String getERDomainLengthAndPrecision() {
        String v = tagValue(DOMAIN_MODIFIER);
        return v == null ? "" : v;
    }

    public void setERDomainLengthAndPrecision(String value) {
        setTaggedValue(DOMAIN_MODIFIER, value);
    }

    public String getERDefaultLength() {
        String v = tagValue(DEFAULT_LENGTH);
        return v == null ? "" : v;
    }

    public void setERDefaultLength(String value) {
        setTaggedValue(DEFAULT_LENGTH, value);
    }

    public String getERDataTypeLength() {
        String v = tagValue(DATATYPE_LENGTH);
        return v == null ? "" : v;
    }

    public void setERDataTypeLength(String value) {
        setTaggedValue(DATATYPE_LENGTH, value);
    }

    public String getERDataTypePrcision() {
        String v = tagValue(DATATYPE_PRECISION);
        return v == null ? "" : v;
    }

    public void setERDataTypePrcision(String value) {
        setTaggedValue(DATATYPE_PRECISION, value);
    }

    public void setERDefault(String value) {
        setTaggedValue(DATATYPE_DEFAULT, value);
    }

    /** Marks the domain NOT NULL (a constraint named "Not Null"). */
    public void addNotNullConstraint() {
        if (classifier.getConstraint(NOT_NULL) == null) {
            addConstraint(NOT_NULL);
        }
    }

    public void removeNotNullConstraint() {
        UConstraint c = classifier.getConstraint(NOT_NULL);
        if (c != null) {
            removeConstraint(c);
        }
    }

    // ---- features ----

    public void upAttribute(UAttribute attribute) {
        moveFeature(attribute, -1, UStructuralFeature.class);
    }

    public void downAttribute(UAttribute attribute) {
        moveFeature(attribute, 1, UStructuralFeature.class);
    }

    public void upOperation(UOperation operation) {
        moveFeature(operation, -1, UOperation.class);
    }

    public void downOperation(UOperation operation) {
        moveFeature(operation, 1, UOperation.class);
    }

    /** Moves the feature one place among the features of the same kind. */
    private void moveFeature(UFeature feature, int delta, Class kind) {
        List features = classifier.getFeatures();
        List same = new ArrayList();
        for (Iterator it = features.iterator(); it.hasNext();) {
            Object f = it.next();
            if (kind.isInstance(f)) {
                same.add(f);
            }
        }
        int i = same.indexOf(feature);
        int j = i + delta;
        if (i < 0 || j < 0 || j >= same.size()) {
            return;
        }
        UFeature other = (UFeature) same.get(j);
        List order = new ArrayList(features);
        int a = order.indexOf(feature);
        int b = order.indexOf(other);
        order.set(a, other);
        order.set(b, feature);
        changeFeatureOrder(null, order);
    }

    /** Moves the structural feature in front of another one (to the end for null). */
    public void moveStructuralFeature(UStructuralFeature feature, UStructuralFeature before) {
        classifier.moveStructuralFeature(feature, before);
    }

    /** Puts the features of the classifier in the order of the list. */
    public void changeFeatureOrder(UFeature feature, List order) {
        Object[] current = classifier.getFeatures().toArray();
        for (int i = 0; i < current.length; i++) {
            classifier.removeFeature((UFeature) current[i]);
        }
        for (Iterator it = order.iterator(); it.hasNext();) {
            classifier.addFeature((UFeature) it.next());
        }
        for (int i = 0; i < current.length; i++) {
            if (!order.contains(current[i])) {
                classifier.addFeature((UFeature) current[i]);
            }
        }
    }

    /** Removes all operations of the classifier. */
    public void removeAllOperations() {
        Object[] ops = classifier.getBehavioralFeatures().toArray();
        for (int i = 0; i < ops.length; i++) {
            if (ops[i] instanceof UOperation) {
                new SimpleOperation(entityStore, (UOperation) ops[i]).remove();
            }
        }
    }

    /** Removes all generalizations in which the classifier is the subtype. */
    public void removeAllGeneralizations() {
        Object[] gens = classifier.getGeneralizations().toArray();
        for (int i = 0; i < gens.length; i++) {
            new SimpleGeneralization(entityStore, (UGeneralization) gens[i]).remove();
        }
    }

    public void removeBehavior(UStateMachine machine) {
        classifier.removeBehavior(machine);
        if (machine.getContext() == classifier) {
            machine.setContext(null);
        }
    }

    public void removeRepresentedClassifierInv(UCollaboration collaboration) {
        classifier.removeRepresentedClassifierInv(collaboration);
        if (collaboration.getRepresentedClassifier() == classifier) {
            collaboration.setRepresentedClassifier(null);
        }
    }

    public void setOwnedTemplateSignature(UTemplateSignature signature) {
        classifier.setOwnedTemplateSignature(signature);
        if (signature != null) {
            signature.setTemplate(classifier);
        }
    }

    /**
     * Tells the element tables that show this classifier that it changed, so they refresh (each
     * row presentation of the classifier is marked changed).
     */
    public void notifyUModelElementTables() {
        for (Iterator it = classifier.getPresentations().iterator(); it.hasNext();) {
            IUPresentation p = (IUPresentation) it.next();
            if (p.getDiagram() instanceof JP.co.obnevio.caddies.table.UModelElementTable) {
                p.setChanged();
                p.notifyObservers();
            }
        }
    }

    @Override
    public Map getParameters() {
        Map m = super.getParameters();
        m.put("a0", Boolean.valueOf(classifier.isAbstract()));
        return m;
    }

    /** The default value of an ER domain (kept in the default length tag, as the domain templates do). */
    public String getERDomainDefaultValue() {
        return getERDefaultLength();
    }

    public void setERDomainDefaultValue(String value) {
        setERDefaultLength(value);
    }

    /** Whether the domain is NOT NULL (has the "Not Null" constraint). */
    public boolean isNotNullDomain() {
        return classifier.getConstraint(NOT_NULL) != null;
    }
}
