package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base implementation of the model elements. Besides the model element properties (name,
 * ownership, stereotypes, tagged values, constraints, dependencies, comments, presentations) it
 * carries the properties shared by several branches of the metamodel, so each element class only
 * adds its own: owned elements (namespaces), generalizations (generalizable elements), template
 * signature and bindings (templateable elements), template parameters (parameterable elements),
 * connector ends (connectable elements) and owner, visibility and scope (features).
 */
public class UModelElementImp extends UElementImp implements UModelElement {

    private static final long serialVersionUID = 1L;

    private UName name = new UName("");
    private UElementOwnership namespaceOwnership;
    // every element has a definition text (first-commit callers read getDefinition().getBody())
    private UUninterpreted definition = new UUninterpreted("");
    {
        definition.setDefinitionInv(this);
    }
    private List presentations = newList();
    private List stereotypes = newList();
    private List taggedValues = newList();
    private List constraints = newList();
    private List clientDependencys = newList();
    private List supplierDependencys = newList();
    private List annotatedElementInv = newList();
    private List behavior = newList();

    // namespace
    private List ownedElementOwnerships = newList();
    // generalizable element
    private List generalizations = newList();
    private List specializations = newList();
    private boolean isAbstract;
    private boolean isLeaf;
    // templateable element
    private UTemplateSignature ownedTemplateSignature;
    private List templateBindings = newList();
    // parameterable element
    private UTemplateParameter owningParameter;
    private List defaultInv = newList();
    private List actualInv = newList();
    // connectable element
    private List connectorEnds = newList();
    // feature
    private UClassifier owner;
    private UVisibilityKind visibility = UVisibilityKind.PUBLIC;
    private UScopeKind ownerScope = UScopeKind.INSTANCE;

    public UModelElementImp() {
        super();
    }

    // ---- name ----

    @Override
    public UName getName() {
        return name;
    }

    @Override
    public void setName(UName name) {
        // the name it holds is no change (JudeDoc puts back the name it read)
        if (name == this.name) {
            return;
        }
        modify();
        this.name = name;
    }

    @Override
    public String getNameString() {
        return name == null || name.getName() == null ? "" : name.getName();
    }

    @Override
    public void setNameString(String name) {
        modify();
        this.name = new UName(name == null ? "" : name);
    }

    // ---- ownership ----

    @Override
    public UNamespace getNamespace() {
        if (namespaceOwnership != null && namespaceOwnership.getNamespace() != null) {
            return namespaceOwnership.getNamespace();
        }
        return owner;
    }

    @Override
    public UElementOwnership getNamespaceOwnership() {
        return namespaceOwnership;
    }

    @Override
    public void setNamespaceOwnership(UElementOwnership ownership) {
        modify();
        this.namespaceOwnership = ownership;
    }

    /** The element's name preceded by the names of its namespaces below the project root. */
    @Override
    public String getFullName(String separator) {
        StringBuilder sb = new StringBuilder(getNameString());
        UNamespace ns = getNamespace();
        while (ns != null && ns.getNamespace() != null) {
            sb.insert(0, ns.getNameString() + separator);
            ns = ns.getNamespace();
        }
        return sb.toString();
    }

    /**
     * Like getFullName, and a top-level model (a model directly under the project root, such as
     * an ER model) is left out as well.
     */
    @Override
    public String getFullNameWithoutRoot(String separator) {
        List names = new ArrayList();
        names.add(getNameString());
        UNamespace ns = getNamespace();
        while (ns != null && ns.getNamespace() != null) {
            boolean topModel = ns instanceof JP.co.obnevio.caddies.uml.ModelManagement.UModel
                    && ns.getNamespace().getNamespace() == null;
            if (!topModel) {
                names.add(0, ns.getNameString());
            }
            ns = ns.getNamespace();
        }
        StringBuilder sb = new StringBuilder();
        for (Iterator it = names.iterator(); it.hasNext();) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    // ---- presentations ----

    @Override
    public List getPresentations() {
        return presentations;
    }

    @Override
    public void addPresentation(IUPresentation presentation) {
        modify();
        if (!presentations.contains(presentation)) {
            presentations.add(presentation);
        }
    }

    @Override
    public void removePresentation(IUPresentation presentation) {
        modify();
        presentations.remove(presentation);
    }

    // ---- stereotypes ----

    @Override
    public List getStereotypes() {
        return stereotypes;
    }

    @Override
    public UStereotype getStereotype() {
        return stereotypes.isEmpty() ? null : (UStereotype) stereotypes.get(0);
    }

    @Override
    public String getStereotypeString() {
        UStereotype s = getStereotype();
        return s == null ? null : s.getNameString();
    }

    @Override
    public void addStereotype(UStereotype stereotype) {
        modify();
        if (!stereotypes.contains(stereotype)) {
            stereotypes.add(stereotype);
        }
    }

    /** Inserts a stereotype at the given position (used to reorder stereotypes). */
    public void addStereotype(int index, UStereotype stereotype) {
        modify();
        stereotypes.remove(stereotype);
        stereotypes.add(Math.max(0, Math.min(index, stereotypes.size())), stereotype);
    }

    @Override
    public void removeStereotype(UStereotype stereotype) {
        modify();
        stereotypes.remove(stereotype);
    }

    // ---- tagged values ----

    @Override
    public List getTaggedValue() {
        return taggedValues;
    }

    @Override
    public UTaggedValue getTaggedValue(String tag) {
        for (Iterator it = taggedValues.iterator(); it.hasNext();) {
            UTaggedValue tv = (UTaggedValue) it.next();
            if (tv.getTag() != null && tag != null && tag.equals(tv.getTag().getName())) {
                return tv;
            }
        }
        return null;
    }

    @Override
    public void addTaggedValue(UTaggedValue taggedValue) {
        modify();
        if (!taggedValues.contains(taggedValue)) {
            taggedValues.add(taggedValue);
        }
    }

    @Override
    public void removeTaggedValue(UTaggedValue taggedValue) {
        modify();
        taggedValues.remove(taggedValue);
    }

    // ---- constraints ----

    @Override
    public List getConstraints() {
        return constraints;
    }

    /** The constraint with the given name, or else the one whose body is the given text. */
    @Override
    public UConstraint getConstraint(String name) {
        for (Iterator it = constraints.iterator(); it.hasNext();) {
            UConstraint c = (UConstraint) it.next();
            if (c.getNameString().equals(name)) {
                return c;
            }
        }
        for (Iterator it = constraints.iterator(); it.hasNext();) {
            UConstraint c = (UConstraint) it.next();
            if (c.getBody() != null && c.getBody().getBody() != null
                    && name != null && name.equals(c.getBody().getBody().getBody())) {
                return c;
            }
        }
        return null;
    }

    @Override
    public void addConstraint(UConstraint constraint) {
        modify();
        if (!constraints.contains(constraint)) {
            constraints.add(constraint);
        }
    }

    /** Inserts a constraint at the given position (used to reorder constraints). */
    public void addConstraint(int index, UConstraint constraint) {
        modify();
        constraints.remove(constraint);
        constraints.add(Math.max(0, Math.min(index, constraints.size())), constraint);
    }

    @Override
    public void removeConstraint(UConstraint constraint) {
        modify();
        constraints.remove(constraint);
    }

    // ---- dependencies ----

    @Override
    public List getClientDependencys() {
        return clientDependencys;
    }

    @Override
    public void addClientDependency(UDependency dependency) {
        modify();
        if (!clientDependencys.contains(dependency)) {
            clientDependencys.add(dependency);
        }
    }

    @Override
    public void removeClientDependency(UDependency dependency) {
        modify();
        clientDependencys.remove(dependency);
    }

    @Override
    public List getSupplierDependencys() {
        return supplierDependencys;
    }

    @Override
    public void addSupplierDependency(UDependency dependency) {
        modify();
        if (!supplierDependencys.contains(dependency)) {
            supplierDependencys.add(dependency);
        }
    }

    @Override
    public void removeSupplierDependency(UDependency dependency) {
        modify();
        supplierDependencys.remove(dependency);
    }

    // ---- comments ----

    @Override
    public List getAnnotatedElementInv() {
        return annotatedElementInv;
    }

    @Override
    public void addAnnotatedElementInv(UComment comment) {
        modify();
        if (!annotatedElementInv.contains(comment)) {
            annotatedElementInv.add(comment);
        }
    }

    @Override
    public void removeAnnotatedElementInv(UComment comment) {
        modify();
        annotatedElementInv.remove(comment);
    }

    @Override
    public void removeAllAnnotatedElementInv() {
        modify();
        annotatedElementInv.clear();
    }

    // ---- behavior ----

    @Override
    public List getBehavior() {
        return behavior;
    }

    @Override
    public void addBehavior(UStateMachine machine) {
        modify();
        if (!behavior.contains(machine)) {
            behavior.add(machine);
        }
    }

    @Override
    public void removeBehavior(UStateMachine machine) {
        modify();
        behavior.remove(machine);
    }

    // ---- definition ----

    @Override
    public UUninterpreted getDefinition() {
        return definition;
    }

    @Override
    public void setDefinition(UUninterpreted definition) {
        modify();
        this.definition = definition == null ? null : (UUninterpreted) definition.clone();
        if (this.definition != null) {
            this.definition.setDefinitionInv(this);
        }
    }

    @Override
    public String getDefinitionString() {
        return definition == null || definition.getBody() == null ? "" : definition.getBody();
    }

    /** Sets the definition text. */
    public void setDefinitionString(String text) {
        modify();
        UUninterpreted u = new UUninterpreted(text == null ? "" : text);
        u.setDefinitionInv(this);
        this.definition = u;
    }

    // ---- copy, naming ----

    /** Takes over the attribute values (name, definition, flags, kinds) of the source element. */
    @Override
    public void copyAttributes(UModelElement source) {
        modify();
        copyValueFields(source, false);
        if (definition != null) {
            definition.setDefinitionInv(this);
        }
    }

    /**
     * Checks that this element's name does not clash with the other element's name.
     *
     * @throws UMLSemanticsException when both have the same name
     */
    @Override
    public void ensureName(UModelElement other) throws UMLSemanticsException {
        if (other != null && other != this && getNameString().equals(other.getNameString())) {
            throw new UMLSemanticsException(UMLSemanticsException.SAME_NAME_ERROR_MESSAGE);
        }
    }

    /**
     * Checks the name: elements that must be named may not have an empty name, and no element of
     * the same naming group in the same namespace may have the same name.
     */
    @Override
    public void ensureWellFormed() throws UMLSemanticsException {
        if (isNameRequired() && getNameString().trim().length() == 0) {
            throw new UMLSemanticsException(UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE);
        }
        String group = getNameGroup();
        UNamespace ns = getNamespace();
        if (group != null && ns != null && getNameString().length() > 0) {
            for (Iterator it = ns.getAllOwnedElements().iterator(); it.hasNext();) {
                Object o = it.next();
                if (o != this && o instanceof UModelElementImp) {
                    UModelElementImp e = (UModelElementImp) o;
                    if (group.equals(e.getNameGroup()) && getNameString().equals(e.getNameString())) {
                        throw new UMLSemanticsException(UMLSemanticsException.SAME_NAME_ERROR_MESSAGE);
                    }
                }
            }
        }
        // an attribute may not take the name of another attribute of its class, as F2 refuses it
        if (this instanceof UAttribute && !(this instanceof ERAttribute) && getOwner() != null
                && getNameString().length() > 0) {
            for (Iterator it = getOwner().getOwnedAttributes().iterator(); it.hasNext();) {
                Object o = it.next();
                if (o != this && getNameString().equals(((UModelElement) o).getNameString())) {
                    throw new UMLSemanticsException("modify_name_forbid_to_existed_property.message");
                }
            }
        }
        if (this instanceof UNamespace) {
            Map seen = new HashMap();
            for (Iterator it = getAllOwnedElements().iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof UModelElementImp) {
                    UModelElementImp e = (UModelElementImp) o;
                    String g = e.getNameGroup();
                    if (g != null && e.getNameString().length() > 0) {
                        String key = g + '\u0000' + e.getNameString();
                        Object other = seen.put(key, e);
                        // only a clash the open transaction makes (it added one of the two or gave
                        // it its name), not one of two elements it left so named (a referred
                        // file's diagram named as the project's, also when it gains a shape)
                        String name = UModelElementImp.class.getName() + ".name";
                        if (other != null && (EntityStore.isChanging(e, name, e.getName())
                                || EntityStore.isChanging(other, name, ((UModelElementImp) other).getName()))) {
                            throw new UMLSemanticsException(UMLSemanticsException.SAME_NAME_ERROR_MESSAGE);
                        }
                    }
                }
            }
        }
    }

    /** Whether this kind of element needs a non-empty name. */
    protected boolean isNameRequired() {
        return false;
    }

    /**
     * The group within which names must be unique in a namespace (null: names are not checked).
     * Classifiers and packages share one group, diagrams have their own.
     */
    protected String getNameGroup() {
        return null;
    }

    /** Whether the two elements are of one naming group: their names must differ in a namespace. */
    public static boolean isOfOneNameGroup(Object a, Object b) {
        String group = a instanceof UModelElementImp ? ((UModelElementImp) a).getNameGroup() : null;
        return group != null && b instanceof UModelElementImp
                && group.equals(((UModelElementImp) b).getNameGroup());
    }

    // ---- namespace ----

    public List getOwnedElementOwnerships() {
        return ownedElementOwnerships;
    }

    public void addOwnedElementOwnership(UElementOwnership ownership) {
        modify();
        if (!ownedElementOwnerships.contains(ownership)) {
            ownedElementOwnerships.add(ownership);
        }
    }

    public void removeOwnedElementOwnership(UElementOwnership ownership) {
        modify();
        ownedElementOwnerships.remove(ownership);
    }

    public void removeAllOwnedElementOwnerships() {
        modify();
        ownedElementOwnerships.clear();
    }

    /** The elements owned directly by this namespace, in the order they were added. */
    public List getAllOwnedElements() {
        List result = new ArrayList(ownedElementOwnerships.size());
        for (Iterator it = ownedElementOwnerships.iterator(); it.hasNext();) {
            UElementOwnership o = (UElementOwnership) it.next();
            if (o.getOwnedElement() != null) {
                result.add(o.getOwnedElement());
            }
        }
        return result;
    }

    // ---- generalizable element ----

    public List getGeneralizations() {
        return generalizations;
    }

    public void addGeneralization(UGeneralization generalization) {
        modify();
        if (!generalizations.contains(generalization)) {
            generalizations.add(generalization);
        }
    }

    public void removeGeneralization(UGeneralization generalization) {
        modify();
        generalizations.remove(generalization);
    }

    public List getSpecializations() {
        return specializations;
    }

    public void addSpecialization(UGeneralization generalization) {
        modify();
        if (!specializations.contains(generalization)) {
            specializations.add(generalization);
        }
    }

    public void removeSpecialization(UGeneralization generalization) {
        modify();
        specializations.remove(generalization);
    }

    public boolean isAbstract() {
        return isAbstract;
    }

    public void setAbstract(boolean isAbstract) {
        modify();
        this.isAbstract = isAbstract;
    }

    public boolean isLeaf() {
        return isLeaf;
    }

    public void setLeaf(boolean isLeaf) {
        modify();
        this.isLeaf = isLeaf;
    }

    // ---- templateable element ----

    public UTemplateSignature getOwnedTemplateSignature() {
        return ownedTemplateSignature;
    }

    public void setOwnedTemplateSignature(UTemplateSignature signature) {
        modify();
        this.ownedTemplateSignature = signature;
    }

    public List getTemplateBinding() {
        return templateBindings;
    }

    public void addTemplateBinding(UTemplateBinding binding) {
        modify();
        if (!templateBindings.contains(binding)) {
            templateBindings.add(binding);
        }
    }

    public void removeTemplateBinding(UTemplateBinding binding) {
        modify();
        templateBindings.remove(binding);
    }

    // ---- parameterable element ----

    public UTemplateParameter getOwningParameter() {
        return owningParameter;
    }

    public void setOwningParameter(UTemplateParameter parameter) {
        modify();
        this.owningParameter = parameter;
    }

    public List getDefaultInv() {
        return defaultInv;
    }

    public void addDefaultInv(UTemplateParameter parameter) {
        modify();
        if (!defaultInv.contains(parameter)) {
            defaultInv.add(parameter);
        }
    }

    public void removeDefaultInv(UTemplateParameter parameter) {
        modify();
        defaultInv.remove(parameter);
    }

    public List getActualInv() {
        return actualInv;
    }

    public void addActualInv(UTemplateParameterSubstition substitution) {
        modify();
        if (!actualInv.contains(substitution)) {
            actualInv.add(substitution);
        }
    }

    public void removeActualInv(UTemplateParameterSubstition substitution) {
        modify();
        actualInv.remove(substitution);
    }

    // ---- connectable element ----

    public List getConnectorEnds() {
        return connectorEnds;
    }

    public void addConnectorEnd(UConnectorEnd end) {
        modify();
        if (!connectorEnds.contains(end)) {
            connectorEnds.add(end);
        }
    }

    public void removeConnectorEnd(UConnectorEnd end) {
        modify();
        connectorEnds.remove(end);
    }

    // ---- feature ----

    public UClassifier getOwner() {
        return owner;
    }

    public void setOwner(UClassifier owner) {
        modify();
        this.owner = owner;
    }

    /** The visibility: the one of the ownership for an owned element, else the element's own. */
    public UVisibilityKind getVisibility() {
        if (namespaceOwnership != null && namespaceOwnership.getVisibility() != null) {
            return namespaceOwnership.getVisibility();
        }
        return visibility;
    }

    public void setVisibility(UVisibilityKind visibility) {
        modify();
        this.visibility = visibility;
        if (namespaceOwnership != null) {
            namespaceOwnership.setVisibility(visibility);
        }
    }

    public UScopeKind getOwnerScope() {
        return ownerScope;
    }

    public void setOwnerScope(UScopeKind scope) {
        modify();
        this.ownerScope = scope;
    }

    /** The namespace used for XMI: the owner of a feature, else the namespace. */
    public UNamespace getXMINamespace() {
        return owner != null ? owner : getNamespace();
    }

    @Override
    public String toString() {
        return getNameString();
    }

    /**
     * Whether an element owned by this one has the name (or, when given, the other name) and is
     * accepted by the filter (when given); the excluded element does not count.
     */
    public boolean hasNamedChild(UName childName, UName otherName, ModelFilter filter, UModelElement exclude) {
        String n = childName == null ? null : childName.getName();
        String o = otherName == null ? null : otherName.getName();
        List children = getAllOwnedElements();
        // a classifier's attributes and operations are its features, not owned elements
        if (this instanceof UClassifier) {
            children.addAll(((UClassifier) this).getFeatures());
        }
        for (Iterator it = children.iterator(); it.hasNext();) {
            UModelElement e = (UModelElement) it.next();
            if (e == exclude || filter != null && !filter.isTarget(e)) {
                continue;
            }
            String en = e.getNameString();
            if (n != null && n.equals(en) || o != null && o.length() > 0 && o.equals(en)) {
                return true;
            }
        }
        return false;
    }

    /** The elements owned by this namespace that have the name. */
    public List getOwnedElements(UName childName) {
        List result = new ArrayList();
        String n = childName == null ? null : childName.getName();
        for (Iterator it = getAllOwnedElements().iterator(); it.hasNext();) {
            UModelElement e = (UModelElement) it.next();
            if (n != null && n.equals(e.getNameString())) {
                result.add(e);
            }
        }
        return result;
    }

    /**
     * The names of the element's namespaces from the project root down and its own, joined by
     * "::" (e.g. "Order.asta::P::Main"), as JudeOpenAPI finds diagrams and the collaboration client
     * names packages; getFullName(String) leaves the root out.
     */
    @Override
    public String getFullName() {
        StringBuilder sb = new StringBuilder(getNameString());
        for (UNamespace ns = getNamespace(); ns != null; ns = ns.getNamespace()) {
            sb.insert(0, ns.getNameString() + "::");
        }
        return sb.toString();
    }
}
