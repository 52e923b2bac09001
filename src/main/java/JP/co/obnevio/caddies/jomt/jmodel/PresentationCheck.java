package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Static checks on model elements that decide how they are presented: icon notations of
 * stereotypes (robustness icons, action icons...), the kinds of dependencies (trace, refine,
 * satisfy, verify, usage, realization), the partners of interfaces drawn as icons, and which
 * stereotypes the user may edit or delete.
 */
public class PresentationCheck {

    /** Stereotypes drawn as class icons (robustness analysis). */
    private static final List CLASS_ICON_STEREOTYPES = Arrays.asList(new String[] {"actor", "boundary", "control", "entity"});

    /** Stereotypes the program defines itself; they may not be edited or deleted. */
    private static final List SYSTEM_STEREOTYPES = Arrays.asList(new String[] {"actor", "boundary", "control", "entity",
        "interface", "trace", "refine", "satisfy", "verify", "deriveReqt", "copy", "use", "import", "access", "bind"});

    /** Height of a class icon (actor, boundary...). */
    public static final double CLASS_ICON_HEIGHT = 40.0;

    /** Prefix of the settings that give stereotypes an icon. */
    private static final String STEREOTYPE_ICON = "stereotype.icon.";

    private PresentationCheck() {
    }

    private static boolean hasStereotype(UModelElement element, String name) {
        return ClassifierTypes.hasStereotype(element, name);
    }

    // ---- icons ----

    /** Whether a stereotype has an icon of its own (a class icon or one set in the settings). */
    public static boolean isIconStereotype(String stereotype) {
        if (stereotype == null) {
            return false;
        }
        return isClassIconStereotype(stereotype) || ConfigSettings.getString(STEREOTYPE_ICON + stereotype) != null;
    }

    public static boolean isClassIconStereotype(String stereotype) {
        return stereotype != null && CLASS_ICON_STEREOTYPES.contains(stereotype.toLowerCase());
    }

    public static boolean isObjectIconStereotype(String stereotype) {
        return isClassIconStereotype(stereotype);
    }

    public static boolean isObjectFlowIconStereotype(String stereotype) {
        return isIconStereotype(stereotype);
    }

    public static boolean isActionIconStereotype(String stereotype) {
        return stereotype != null && ConfigSettings.getString(STEREOTYPE_ICON + stereotype) != null;
    }

    public static boolean isDomainIconStereotype(String stereotype) {
        return isIconStereotype(stereotype);
    }

    /** Whether an action state with the stereotype string is drawn with the stereotype's icon. */
    public static boolean isDynamicStereotype(String stereotypes) {
        if (stereotypes == null) {
            return false;
        }
        String[] names = stereotypes.split(",");
        for (int i = 0; i < names.length; i++) {
            if (isActionIconStereotype(names[i].trim())) {
                return true;
            }
        }
        return false;
    }

    /** Whether the element has a stereotype with an icon. */
    public static boolean hasIcon(UModelElement element) {
        if (element == null) {
            return false;
        }
        for (Iterator it = element.getStereotypes().iterator(); it.hasNext();) {
            if (isIconStereotype(((UStereotype) it.next()).getNameString())) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasIconNotation(UModelElement element) {
        return hasIcon(element);
    }

    /** Whether the classifier has a class icon stereotype (actor, boundary, control, entity). */
    public static boolean hasClassIcon(UClassifier classifier) {
        if (classifier == null) {
            return false;
        }
        for (Iterator it = classifier.getStereotypes().iterator(); it.hasNext();) {
            if (isClassIconStereotype(((UStereotype) it.next()).getNameString())) {
                return true;
            }
        }
        return false;
    }

    public static double getClassIconHeight(UClassifier classifier) {
        return hasClassIcon(classifier) ? CLASS_ICON_HEIGHT : 0.0;
    }

    /** Height of the icon of a classifier role drawn with the icon of its base. */
    public static double getRoleIconHeight(UClassifier base) {
        return getClassIconHeight(base);
    }

    /** Whether the element is a classifier whose icon may be drawn (it has a class icon). */
    public static boolean checkElement(UModelElement element) {
        return element instanceof UClassifier && hasClassIcon((UClassifier) element);
    }

    /** Whether the classifier role has a base with a class icon. */
    public static boolean checkClassifierRole(UClassifierRole role) {
        return role.getBase() != null && hasClassIcon(role.getBase());
    }

    // ---- robustness stereotypes ----

    public static boolean isActor(UClassifier c) {
        return hasStereotype(c, "actor");
    }

    public static boolean isBoundary(UClassifier c) {
        return hasStereotype(c, "boundary");
    }

    public static boolean isControl(UClassifier c) {
        return hasStereotype(c, "control");
    }

    public static boolean isEntity(UClassifier c) {
        return hasStereotype(c, "entity");
    }

    // ---- kinds of elements ----

    public static boolean isInterface(UModelElement element) {
        return element instanceof UInterface || hasStereotype(element, "interface");
    }

    public static boolean isClassifier(UModelElement element) {
        return element instanceof UClassifier;
    }

    /** Whether the element is a classifier drawn with compartments (not a use case, actor...). */
    public static boolean isClassifierModel(UModelElement element) {
        return element instanceof UClassifier && !isCompartmentless(element);
    }

    /** Whether the classifier is drawn without compartments (actors and other icon classifiers). */
    public static boolean isCompartmentless(UModelElement element) {
        return element instanceof UClassifier && hasClassIcon((UClassifier) element);
    }

    public static boolean isAssociationClass(UModelElement element) {
        return element instanceof UClassifier && element instanceof UAssociation;
    }

    /** Whether the classifier is one of the special classifiers (requirement, test case, data store...). */
    public static boolean isSpecialClassifier(UModelElement element) {
        if (!(element instanceof UClassifier)) {
            return false;
        }
        UClassifier c = (UClassifier) element;
        return ClassifierTypes.isRequirement(c) || ClassifierTypes.isTestCase(c) || ClassifierTypes.isDataStore(c)
                || ClassifierTypes.isExternalEntity(c) || ClassifierTypes.isDomain(c) || ClassifierTypes.isERDataType(c);
    }

    public static boolean isPublicClassifier(UModelElement element) {
        return element != null && element.getNamespaceOwnership() != null
                && UVisibilityKind.PUBLIC.equals(element.getNamespaceOwnership().getVisibility());
    }

    /** Whether shapes of the element leave room for a name above them (icon notations). */
    public static boolean isOffsetNeeded(UModelElement element) {
        return hasIcon(element);
    }

    // ---- dependencies ----

    public static boolean isTrace(UModelElement e) {
        return e instanceof UDependency && hasStereotype(e, "trace");
    }

    public static boolean isRefine(UModelElement e) {
        return e instanceof UDependency && hasStereotype(e, "refine");
    }

    public static boolean isSatisfy(UModelElement e) {
        return e instanceof UDependency && hasStereotype(e, "satisfy");
    }

    public static boolean isVerify(UModelElement e) {
        return e instanceof UDependency && hasStereotype(e, "verify");
    }

    public static boolean isDeriveReqt(UModelElement e) {
        return e instanceof UDependency && hasStereotype(e, "deriveReqt");
    }

    public static boolean isCopy(UModelElement e) {
        return e instanceof UDependency && hasStereotype(e, "copy");
    }

    /** Whether the dependency is one of the relations of requirements. */
    public static boolean isRequirementRelation(UDependency d) {
        return isTrace(d) || isRefine(d) || isSatisfy(d) || isVerify(d) || isDeriveReqt(d) || isCopy(d);
    }

    public static boolean isUsage(UModelElement e) {
        return e instanceof UUsage;
    }

    /** Whether the usage has no stereotype. */
    public static boolean isPlainUsage(UModelElement e) {
        return e instanceof UUsage && e.getStereotypes().isEmpty();
    }

    public static boolean isStereotypedUsage(UModelElement e) {
        return e instanceof UUsage && !e.getStereotypes().isEmpty();
    }

    private static UModelElement supplierOf(UModelElement d) {
        if (!(d instanceof UDependency)) {
            return null;
        }
        List suppliers = ((UDependency) d).getSupplier();
        return suppliers.isEmpty() ? null : (UModelElement) suppliers.get(0);
    }

    private static UModelElement clientOf(UModelElement d) {
        if (!(d instanceof UDependency)) {
            return null;
        }
        List clients = ((UDependency) d).getClient();
        return clients.isEmpty() ? null : (UModelElement) clients.get(0);
    }

    /** Whether the usage uses an interface (a required interface). */
    public static boolean isInterfaceUsage(UUsage usage) {
        return isInterface(supplierOf(usage));
    }

    public static boolean isClassUsage(UUsage usage) {
        return !isInterface(supplierOf(usage));
    }

    /** Whether the dependency is a realization of an interface (a provided interface). */
    public static boolean isRealizationDependency(UDependency d) {
        // a provided interface is a usage stereotyped "realize" (SimpleUsage.createRealization)
        return (!(d instanceof UUsage) || hasStereotype(d, "realize")) && isInterface(supplierOf(d));
    }

    public static boolean isInterfaceDependency(UModelElement d) {
        return isInterface(supplierOf(d));
    }

    /** Whether the dependency provides an interface (a realization of one). */
    public static boolean isProvided(UModelElement d) {
        return d instanceof UDependency && isRealizationDependency((UDependency) d);
    }

    public static boolean isProvidedInterfaceUsage(UDependency d) {
        return isProvided(d);
    }

    /** Whether the dependency requires an interface (a usage of one). */
    public static boolean isRequired(UModelElement d) {
        return d instanceof UUsage && !hasStereotype(d, "realize") && isInterfaceUsage((UUsage) d);
    }

    /** Whether the dependency is left out of the partners of interfaces (it is stereotyped). */
    public static boolean isExcluded(UDependency d) {
        return !d.getStereotypes().isEmpty();
    }

    /** Whether the element takes part in lollipop notations (a classifier that is no interface). */
    public static boolean isPartnerClassifier(UModelElement element) {
        return element instanceof UClassifier && !isInterface(element);
    }

    /** Whether the element may be the interface end of a partner relation. */
    public static boolean isPartnerTarget(UModelElement element) {
        return isInterface(element);
    }

    /** Whether the presentations of the element may have partners (interfaces, classifiers, not a subsystem drawn as a package). */
    public static boolean canHavePartner(UModelElement element) {
        return element instanceof UClassifier && !(element instanceof USubsystem);
    }

    /** Whether the dependencies of the element must be redrawn when its notation changes. */
    public static boolean needsDependencyUpdate(UModelElement element) {
        return isInterface(element);
    }

    /** Whether relations from the element start at the lower part of its shape (icon notations). */
    public static boolean usesLowerSourceEnd(UModelElement element) {
        return hasIcon(element);
    }

    // ---- stereotypes ----

    public static boolean isTargetStereotype(String stereotypes) {
        return isDynamicStereotype(stereotypes);
    }

    /** Whether the stereotype is one the program defines itself. */
    public static boolean isExcludedStereotype(UStereotype stereotype) {
        return SYSTEM_STEREOTYPES.contains(stereotype.getNameString());
    }

    public static boolean isEditable(UStereotype stereotype) {
        return !isExcludedStereotype(stereotype) && !stereotype.isReadOnly();
    }

    public static boolean isDeletable(UStereotype stereotype) {
        return isEditable(stereotype);
    }

    /** Whether the element is shown: not hidden by a "jude.hide" tagged value. */
    public static boolean isVisible(UModelElement element) {
        return element != null && ClassifierTypes.getTaggedValue(element, ClassifierTypes.TAG_HIDE) == null;
    }

    /** Whether the dependency may be deleted (it is not one the program hides). */
    public static boolean isDeletableDependency(UDependency d) {
        return !ClassifierTypes.isHideDependency(d);
    }
}
