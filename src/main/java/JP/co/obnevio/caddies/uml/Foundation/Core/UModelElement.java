/*
 * Declares the surface shared by model elements: name, namespace ownership, full names, and lists
 * of presentations, stereotypes, tagged values, constraints, dependencies, comments and state
 * machines. It also declares a definition text and name-clash checks.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import java.util.List;

/**
 * UModelElement.
 */
public interface UModelElement extends UElement {

    UName getName();

    void setName(UName name);

    String getNameString();

    void setNameString(String name);

    UNamespace getNamespace();

    UElementOwnership getNamespaceOwnership();

    void setNamespaceOwnership(UElementOwnership ownership);

    /**
     * UModelElementImp stops before the root: element Main in package P under root R gives
     * "P/Main" with "/".
     */
    String getFullName(String separator);

    /**
     * Includes the root and uses "::": the same Main gives "R::P::Main".
     */
    String getFullName();

    /**
     * Also drops a UModel sitting directly under the root: Main in package P in model M under root
     * R gives "P.Main" with ".".
     */
    String getFullNameWithoutRoot(String separator);

    List getPresentations();

    void addPresentation(IUPresentation presentation);

    void removePresentation(IUPresentation presentation);

    List getStereotypes();

    UStereotype getStereotype();

    String getStereotypeString();

    void addStereotype(UStereotype stereotype);

    void removeStereotype(UStereotype stereotype);

    List getTaggedValue();

    UTaggedValue getTaggedValue(String tag);

    void addTaggedValue(UTaggedValue taggedValue);

    void removeTaggedValue(UTaggedValue taggedValue);

    List getConstraints();

    /**
     * UModelElementImp tries a name match over all constraints before any body match, and returns
     * null if neither matches.
     */
    UConstraint getConstraint(String name);

    void addConstraint(UConstraint constraint);

    void removeConstraint(UConstraint constraint);

    List getClientDependencys();

    void addClientDependency(UDependency dependency);

    void removeClientDependency(UDependency dependency);

    List getSupplierDependencys();

    void addSupplierDependency(UDependency dependency);

    void removeSupplierDependency(UDependency dependency);

    List getAnnotatedElementInv();

    void addAnnotatedElementInv(UComment comment);

    void removeAnnotatedElementInv(UComment comment);

    void removeAllAnnotatedElementInv();

    List getBehavior();

    void addBehavior(UStateMachine behavior);

    void removeBehavior(UStateMachine behavior);

    UUninterpreted getDefinition();

    void setDefinition(UUninterpreted definition);

    String getDefinitionString();

    void copyAttributes(UModelElement source);

    /**
     * Throws only for a different, non-null element; two empty names count as a clash.
     */
    void ensureName(UModelElement other) throws UMLSemanticsException;

    /** ModelFilter. */
    interface ModelFilter {
        boolean isTarget(UModelElement element);
    }

    /**
     * UModelElementImp also searches a classifier's features. An empty otherName is ignored, but
     * an empty name still matches unnamed children.
     */
    boolean hasNamedChild(UName name, UName otherName, ModelFilter filter, UModelElement exclude);
}
