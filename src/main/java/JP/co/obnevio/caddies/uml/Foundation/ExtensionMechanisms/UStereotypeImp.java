/*
 * Stores a stereotype's extended elements as a list without duplicates, plus a base-class text.
 * Every mutator calls modify first, so each change marks the stereotype modified. isEditable
 * refuses both read-only stereotypes and those whose name is in PRESERVED_NAMES.
 */
package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import java.util.Arrays;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import java.util.List;

/**
 * Implementation of UStereotype.
 */
public class UStereotypeImp extends UModelElementImp implements UStereotype {

    private static final long serialVersionUID = 1L;

    private List extendedElementsList = newList();
    private String baseClass;

    @Override
    public List getExtendedElements() {
        // Returns the backing list itself, so callers that change it directly skip modify and the
        // duplicate check.
        return extendedElementsList;
    }

    @Override
    public void addExtendedElement(UModelElement element) {
        // Called before the duplicate check, so adding an element that is already present still
        // marks the stereotype modified.
        modify();
        // Keeps each element at most once; contains uses equals.
        if (!extendedElementsList.contains(element)) {
            extendedElementsList.add(element);
        }
    }

    @Override
    public void removeExtendedElement(UModelElement element) {
        modify();
        extendedElementsList.remove(element);
    }

    @Override
    public void removeAllExtendedElements() {
        modify();
        extendedElementsList.clear();
    }

    @Override
    public String getBaseClass() {
        return baseClass;
    }

    @Override
    public void setBaseClass(String baseClass) {
        modify();
        this.baseClass = baseClass;
    }

    @Override
    public boolean isEditable() {
        // Example: a stereotype named "block" is never editable, even when it is not read-only.
        // The name comparison is exact, so "Block" stays editable.
        return !isReadOnly() && !PRESERVED_NAMES.contains(getNameString());
    }

    /**
     * Names of the stereotypes that the tool itself sets to give an element its kind (an
     * interface, an actor, a SysML block, a GSN goal...); the user may not rename or remove them.
     */
    public static final List PRESERVED_NAMES = Arrays.asList(new String[] {
        "interface", "actor", "enumeration", "process", "external entity", "data store",
        "requirement", "test case", "block", "valueType", "unit", "quantityKind", "flowPort",
        "flowProperty", "flowSpecification", "constraint", "constraintProperty",
        "constraintParameter", "valueProperty", "itemFlow", "interfaceBlock", "full", "proxy",
        "goal", "strategy", "solution", "context", "justification", "assumption", "module",
        "business", "risk", "organization", "role", "employee"});
}
