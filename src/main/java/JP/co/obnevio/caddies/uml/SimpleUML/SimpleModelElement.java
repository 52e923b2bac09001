package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnershipImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotypeImp;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValueImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Editing helper of a model element: name, definition, aliases, ownership, stereotypes, tagged
 * values, constraints and comments; removal of the element with everything that depends on it.
 */
public class SimpleModelElement extends SimpleUml {

    /** Tag of the first alias. */
    public static final String ALIAS1 = "alias1";
    /** Tag of the second alias. */
    public static final String ALIAS2 = "alias2";
    /** Tag of the third alias (the physical name of ER elements). */
    public static final String ALIAS3 = "alias3";
    /** Tag of the alias shown by the SysML and requirement views. */
    public static final String ALIAS = "alias";

    protected UModelElement modelElement;

    public SimpleModelElement() {
    }

    public SimpleModelElement(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleModelElement(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    @Override
    public void setElement(UElement element) {
        super.setElement(element);
        this.modelElement = (UModelElement) element;
    }

    /**
     * Makes a new element part of the model: adds it to the store, makes it the element of this
     * helper and places it in the namespace (when one is given).
     */
    protected UModelElement createElement(UModelElementImp newElement, UNamespace namespace) {
        addEntity(newElement);
        setElement(newElement);
        if (namespace != null) {
            setNamespace(namespace, newElement);
        }
        return newElement;
    }

    // ---- name, definition, aliases ----

    public String getName() {
        return modelElement == null ? "" : modelElement.getNameString();
    }

    @Override
    public void setName(String name) {
        modelElement.setNameString(name == null ? "" : name);
    }

    /** The definition text of the element ("" when it has none). */
    public String getDefinition() {
        return modelElement.getDefinitionString();
    }

    @Override
    public void setDefinition(String definition) {
        modelElement.setDefinition(new UUninterpreted(definition == null ? "" : definition));
    }

    public String getAlias1() {
        return getTaggedValueString(ALIAS1);
    }

    public void setAlias1(String alias) {
        setOrRemoveTaggedValue(ALIAS1, alias);
    }

    public String getAlias2() {
        return getTaggedValueString(ALIAS2);
    }

    public void setAlias2(String alias) {
        setOrRemoveTaggedValue(ALIAS2, alias);
    }

    public String getAlias3() {
        return getTaggedValueString(ALIAS3);
    }

    public void setAlias3(String alias) {
        setOrRemoveTaggedValue(ALIAS3, alias);
    }

    /**
     * Makes the third alias unique among the elements of the same kind in the namespace, by
     * appending "_" and a number when another element already has it.
     */
    public void checkToForbidSameAlias3() {
        String alias = getAlias3();
        UNamespace ns = modelElement.getNamespace();
        if (alias.length() == 0 || ns == null) {
            return;
        }
        List others = new ArrayList();
        for (Iterator it = ns.getAllOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o != modelElement && o.getClass() == modelElement.getClass()) {
                UTaggedValue tv = ((UModelElement) o).getTaggedValue(ALIAS3);
                if (tv != null && tv.getValue() != null) {
                    others.add(tv.getValue().getBody());
                }
            }
        }
        if (!others.contains(alias)) {
            return;
        }
        int i = 0;
        while (others.contains(alias + "_" + i)) {
            i++;
        }
        setAlias3(alias + "_" + i);
    }

    private String getTaggedValueString(String tag) {
        UTaggedValue tv = modelElement.getTaggedValue(tag);
        return tv == null || tv.getValue() == null || tv.getValue().getBody() == null ? "" : tv.getValue().getBody();
    }

    private void setOrRemoveTaggedValue(String tag, String value) {
        if (value == null || value.length() == 0) {
            removeTaggedValue(tag);
        } else {
            setTaggedValue(tag, value);
        }
    }

    // ---- ownership ----

    /**
     * Places the element in the namespace: its old ownership (if any) is taken out of the old
     * namespace and the store, and a new ownership with the old visibility is made. A null
     * namespace only detaches the element. A feature (attribute, operation, port...) placed in a
     * classifier becomes one of the classifier's features instead.
     */
    public void setNamespace(UNamespace namespace, UModelElement element) {
        boolean feature = element instanceof UFeature && !(element instanceof UAssociationEnd);
        if (feature && ((UFeature) element).getOwner() != null) {
            ((UFeature) element).getOwner().removeFeature((UFeature) element);
            ((UFeature) element).setOwner(null);
        }
        if (feature && namespace instanceof UClassifier) {
            if (element.getNamespaceOwnership() != null) {
                setNamespace(null, element);
            }
            ((UFeature) element).setOwner((UClassifier) namespace);
            ((UClassifier) namespace).addFeature((UFeature) element);
            return;
        }
        UElementOwnership old = element.getNamespaceOwnership();
        UVisibilityKind visibility = UVisibilityKind.PUBLIC;
        if (old != null) {
            if (old.getVisibility() != null) {
                visibility = old.getVisibility();
            }
            if (old.getNamespace() != null) {
                old.getNamespace().removeOwnedElementOwnership(old);
            }
            removeEntity(old);
            element.setNamespaceOwnership(null);
        }
        if (namespace == null) {
            return;
        }
        UElementOwnershipImp ownership = new UElementOwnershipImp();
        addEntity(ownership);
        ownership.setNamespace(namespace);
        ownership.setOwnedElement(element);
        ownership.setVisibility(visibility);
        namespace.addOwnedElementOwnership(ownership);
        element.setNamespaceOwnership(ownership);
    }

    /** The namespace the element belongs to. */
    public UNamespace getNamespace() {
        return modelElement.getNamespace();
    }

    /** The nearest package that contains the element (the element itself is not counted). */
    public static UPackage getParentPackage(UModelElement element) {
        UNamespace ns = element == null ? null : element.getNamespace();
        while (ns != null && !(ns instanceof UPackage)) {
            ns = ns.getNamespace();
        }
        return (UPackage) ns;
    }

    /** The nearest package that contains the element of this helper. */
    public UPackage getParentPackage() {
        return getParentPackage(modelElement);
    }

    // ---- tagged values ----

    /** The tagged value of the element with the given tag, or null. */
    public UTaggedValue getTaggedValue(String tag) {
        return modelElement.getTaggedValue(tag);
    }

    /** The tagged value of the element with the given tag, or null. */
    public static UTaggedValue getTaggedValue(UModelElement element, String tag) {
        return element == null ? null : element.getTaggedValue(tag);
    }

    /** Sets the value of the tag, making the tagged value when the element has none. */
    public UTaggedValue setTaggedValue(String tag, String value) {
        UTaggedValue tv = modelElement.getTaggedValue(tag);
        if (tv == null) {
            return addTaggedValue(tag, value);
        }
        tv.setValue(new UUninterpreted(value == null ? "" : value));
        return tv;
    }

    /** Adds a new tagged value to the element. */
    public UTaggedValue addTaggedValue(String tag, String value) {
        UTaggedValueImp tv = new UTaggedValueImp();
        addEntity(tv);
        tv.setTag(new UName(tag));
        tv.setValue(new UUninterpreted(value == null ? "" : value));
        tv.setInvTaggedValue(modelElement);
        modelElement.addTaggedValue(tv);
        return tv;
    }

    /** Removes every tagged value of the element with the given tag. */
    public void removeTaggedValue(String tag) {
        Object[] tvs = modelElement.getTaggedValue().toArray();
        for (int i = 0; i < tvs.length; i++) {
            UTaggedValue tv = (UTaggedValue) tvs[i];
            if (tv.getTag() != null && tv.getTag().getName() != null && tv.getTag().getName().equals(tag)) {
                removeTaggedValueEntity(tv);
            }
        }
    }

    public void removeAllTaggedValues() {
        Object[] tvs = modelElement.getTaggedValue().toArray();
        for (int i = 0; i < tvs.length; i++) {
            removeTaggedValueEntity((UTaggedValue) tvs[i]);
        }
    }

    private void removeTaggedValueEntity(UTaggedValue tv) {
        modelElement.removeTaggedValue(tv);
        tv.setInvTaggedValue(null);
        removeEntity(tv);
    }

    // ---- stereotypes ----

    /** Whether the element has a stereotype with the given name. */
    public static boolean containsSpecifiedStereotype(UModelElement element, String name) {
        if (element == null) {
            return false;
        }
        for (Iterator it = element.getStereotypes().iterator(); it.hasNext();) {
            if (((UStereotype) it.next()).getNameString().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** The name of the first stereotype of the element, or null when it has none. */
    public static String getStereotypeString(UModelElement element) {
        return element == null ? null : element.getStereotypeString();
    }

    /** The stereotype of the element with the given name, or null. */
    public UStereotype getStereotype(String name) {
        for (Iterator it = modelElement.getStereotypes().iterator(); it.hasNext();) {
            UStereotype s = (UStereotype) it.next();
            if (s.getNameString().equals(name)) {
                return s;
            }
        }
        return null;
    }

    /** Adds a stereotype with the given name (nothing when the element already has it). */
    public UStereotype addStereotype(String name) {
        UStereotype existing = getStereotype(name);
        if (existing != null) {
            return existing;
        }
        JP.co.obnevio.caddies.uml.java.JUStereotype st = new JP.co.obnevio.caddies.uml.java.JUStereotype();
        addEntity(st);
        st.setNameString(name);
        st.addExtendedElement(modelElement);
        modelElement.addStereotype(st);
        return st;
    }

    /** Removes the stereotype from the element and from the store. */
    public void removeStereotype(UStereotype stereotype) {
        modelElement.removeStereotype(stereotype);
        stereotype.removeExtendedElement(modelElement);
        if (stereotype.getExtendedElements().isEmpty()) {
            removeTaggedValues(stereotype);
            removeEntity(stereotype);
        }
    }

    public void removeAllStereotypes() {
        Object[] sts = modelElement.getStereotypes().toArray();
        for (int i = 0; i < sts.length; i++) {
            removeStereotype((UStereotype) sts[i]);
        }
    }

    /** Moves the stereotype one place towards the front. */
    public void upStereotype(UStereotype stereotype) {
        move(modelElement.getStereotypes(), stereotype, -1, true);
    }

    /** Moves the stereotype one place towards the end. */
    public void downStereotype(UStereotype stereotype) {
        move(modelElement.getStereotypes(), stereotype, 1, true);
    }

    /** Moves the constraint one place towards the front. */
    public void upConstraint(UConstraint constraint) {
        move(modelElement.getConstraints(), constraint, -1, false);
    }

    /** Moves the constraint one place towards the end. */
    public void downConstraint(UConstraint constraint) {
        move(modelElement.getConstraints(), constraint, 1, false);
    }

    private void move(List list, Object o, int delta, boolean stereotype) {
        int i = list.indexOf(o);
        int j = i + delta;
        if (i < 0 || j < 0 || j >= list.size()) {
            return;
        }
        UModelElementImp imp = (UModelElementImp) modelElement;
        if (stereotype) {
            imp.addStereotype(j, (UStereotype) o);
        } else {
            imp.addConstraint(j, (UConstraint) o);
        }
    }

    // ---- constraints ----

    /** Adds a constraint with the given text (as name and body) to the element. */
    public UConstraint addConstraint(String text) {
        UConstraintImp c = new UConstraintImp();
        addEntity(c);
        c.setNameString(text == null ? "" : text);
        c.setBody(new UExpression(new UUninterpreted(text == null ? "" : text)));
        c.addConstrainedElement(modelElement);
        modelElement.addConstraint(c);
        return c;
    }

    /** Removes all constraints of the element. */
    public void removeConstraints() {
        Object[] cs = modelElement.getConstraints().toArray();
        for (int i = 0; i < cs.length; i++) {
            removeConstraint((UConstraint) cs[i]);
        }
    }

    /** Removes the constraint from the element and, when it constrains nothing else, from the store. */
    public void removeConstraint(UConstraint constraint) {
        modelElement.removeConstraint(constraint);
        constraint.removeConstrainedElement(modelElement);
        if (constraint.getConstrainedElements().isEmpty()) {
            removeEntity(constraint);
        }
    }

    // ---- comments ----

    public void addAnnotatedElementInv(UComment comment) {
        modelElement.addAnnotatedElementInv(comment);
        comment.addAnnotatedElement(modelElement);
    }

    public void removeAnnotatedElementInv(UComment comment) {
        modelElement.removeAnnotatedElementInv(comment);
        comment.removeAnnotatedElement(modelElement);
    }

    // ---- derived ----

    /** Whether the element is marked derived ("/name"). */
    public static boolean isDerivedElement(UModelElement element) {
        if (element instanceof UProperty) {
            return ((UProperty) element).isDerived();
        }
        UTaggedValue tv = element == null ? null : element.getTaggedValue("derived");
        return tv != null && tv.getValue() != null && "true".equals(tv.getValue().getBody());
    }

    public boolean isDerivedElement() {
        return isDerivedElement(modelElement);
    }

    public void setIsDerivedElement(boolean derived) {
        if (modelElement instanceof UProperty) {
            ((UProperty) modelElement).setDerived(derived);
        } else {
            setOrRemoveTaggedValue("derived", derived ? "true" : null);
        }
    }

    // ---- parameters ----

    @Override
    public Map getParameters() {
        Map m = new HashMap();
        m.put("n0", modelElement.getNameString());
        m.put("d0", modelElement.getDefinitionString());
        m.put("v1", ((UModelElementImp) modelElement).getVisibility());
        m.put("a5", getTaggedValueString(ALIAS));
        return m;
    }

    /**
     * Applies the values under the keys: "n0" name, "d0" definition, "v1" visibility, "a5" alias,
     * "a0" abstract, "t3" and "v0" a tag and its value (on the element under "i2" when given).
     */
    @Override
    public void setParameters(Map p) {
        if (p == null) {
            return;
        }
        if (p.get("n0") instanceof String) {
            setName((String) p.get("n0"));
        }
        if (p.get("d0") instanceof String) {
            setDefinition((String) p.get("d0"));
        }
        if (p.get("v1") instanceof UVisibilityKind) {
            ((UModelElementImp) modelElement).setVisibility((UVisibilityKind) p.get("v1"));
        }
        if (p.containsKey("a5")) {
            Object a = p.get("a5");
            setOrRemoveTaggedValue(ALIAS, a == null ? null : a.toString());
        }
        if (p.get("a0") != null && modelElement instanceof UGeneralizableElement) {
            ((UGeneralizableElement) modelElement).setAbstract(Boolean.valueOf(p.get("a0").toString()).booleanValue());
        }
        if (p.get("t3") instanceof String) {
            SimpleModelElement target = this;
            if (p.get("i2") instanceof UModelElement && p.get("i2") != modelElement) {
                target = new SimpleModelElement(entityStore, (UModelElement) p.get("i2"));
            }
            Object v = p.get("v0");
            target.setTaggedValue((String) p.get("t3"), v == null ? "" : v.toString());
        }
    }

    // ---- dependencies for traceability ----

    /**
     * The suppliers of the element's dependencies, the supertypes of its generalizations and the
     * templates of its bindings, keyed by the relation.
     */
    @Override
    public Map getAllDependTo() {
        Map result = new LinkedHashMap();
        for (Iterator it = modelElement.getClientDependencys().iterator(); it.hasNext();) {
            UDependency d = (UDependency) it.next();
            result.put(d, new ArrayList(d.getSupplier()));
        }
        if (modelElement instanceof UGeneralizableElement) {
            for (Iterator it = ((UGeneralizableElement) modelElement).getGeneralizations().iterator(); it.hasNext();) {
                UGeneralization g = (UGeneralization) it.next();
                if (g.getSupertype() != null) {
                    List l = new ArrayList();
                    l.add(g.getSupertype());
                    result.put(g, l);
                }
            }
        }
        if (modelElement instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement) {
            for (Iterator it = ((JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement) modelElement)
                    .getTemplateBinding().iterator(); it.hasNext();) {
                UTemplateBinding b = (UTemplateBinding) it.next();
                if (b.getSignature() != null && b.getSignature().getTemplate() instanceof UModelElement) {
                    List l = new ArrayList();
                    l.add(b.getSignature().getTemplate());
                    result.put(b, l);
                }
            }
        }
        return result;
    }

    /**
     * The clients of the dependencies on the element, the subtypes of its specializations and the
     * diagrams it is shown on (keyed by the presentation).
     */
    @Override
    public Map getAllDependedBy() {
        Map result = new LinkedHashMap();
        for (Iterator it = modelElement.getSupplierDependencys().iterator(); it.hasNext();) {
            UDependency d = (UDependency) it.next();
            result.put(d, new ArrayList(d.getClient()));
        }
        if (modelElement instanceof UGeneralizableElement) {
            for (Iterator it = ((UGeneralizableElement) modelElement).getSpecializations().iterator(); it.hasNext();) {
                UGeneralization g = (UGeneralization) it.next();
                if (g.getSubtype() != null) {
                    List l = new ArrayList();
                    l.add(g.getSubtype());
                    result.put(g, l);
                }
            }
        }
        if (!(modelElement instanceof UDiagram)) {
            for (Iterator it = modelElement.getPresentations().iterator(); it.hasNext();) {
                IUPresentation p = (IUPresentation) it.next();
                if (p.getDiagram() != null) {
                    List l = new ArrayList();
                    l.add(p.getDiagram());
                    result.put(p, l);
                }
            }
        }
        return result;
    }

    // ---- removal ----

    /** Removes the element, everything it owns and everything that cannot exist without it. */
    @Override
    public void remove() {
        if (modelElement != null) {
            ModelRemover.remove(entityStore, modelElement);
        }
    }

    /** Removes the tagged values of an element from the store. */
    protected void removeTaggedValues(UModelElement e) {
        Object[] tvs = e.getTaggedValue().toArray();
        for (int i = 0; i < tvs.length; i++) {
            e.removeTaggedValue((UTaggedValue) tvs[i]);
            removeEntity(tvs[i]);
        }
    }

    /** Validates the ownership and the stereotype links of the element. */
    @Override
    public void validate() {
        super.validate();
        if (modelElement == null) {
            return;
        }
        UElementOwnership o = modelElement.getNamespaceOwnership();
        if (o != null) {
            if (o.getOwnedElement() != modelElement) {
                errorMsg(modelElement, "ownership does not point back to the element");
            }
            if (o.getNamespace() != null && !o.getNamespace().getOwnedElementOwnerships().contains(o)) {
                errorMsg(modelElement, "namespace does not own the element");
            }
        }
        for (Iterator it = modelElement.getStereotypes().iterator(); it.hasNext();) {
            UStereotype s = (UStereotype) it.next();
            if (!s.getExtendedElements().contains(modelElement)) {
                errorMsg(modelElement, "stereotype " + s.getNameString() + " does not extend the element");
            }
        }
        for (Iterator it = modelElement.getTaggedValue().iterator(); it.hasNext();) {
            UTaggedValue tv = (UTaggedValue) it.next();
            if (tv.getInvTaggedValue() != modelElement) {
                errorMsg(modelElement, "tagged value does not point back to the element");
            }
        }
        for (Iterator it = modelElement.getPresentations().iterator(); it.hasNext();) {
            IUPresentation p = (IUPresentation) it.next();
            // The presentations of a diagram are the ones placed on it, not views of it.
            if (modelElement instanceof UDiagram) {
                if (p.getDiagram() != modelElement) {
                    errorMsg(modelElement, "presentation is on another diagram");
                }
            } else if (p.getModel() != modelElement) {
                errorMsg(modelElement, "presentation shows another element");
            }
        }
        if (modelElement instanceof UAssociationEnd && ((UAssociationEnd) modelElement).getAssociation() == null) {
            errorMsg(modelElement, "association end has no association");
        }
        if (modelElement.getBehavior() != null) {
            for (Iterator it = modelElement.getBehavior().iterator(); it.hasNext();) {
                if (!(it.next() instanceof UStateMachine)) {
                    errorMsg(modelElement, "behavior is not a state machine");
                }
            }
        }
    }
}
