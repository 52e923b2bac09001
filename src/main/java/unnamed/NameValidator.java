package unnamed;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

import java.util.Iterator;

/**
 * Name validation helpers for model elements.
 */
public class NameValidator {

    /**
     * Shared filter instances; each filter's isTarget is stateless, so a single instance serves
     * every call.
     */
    private static final UModelElement.ModelFilter PACKAGE_ONLY_FILTER =
        new PackageFilter();

    private static final UModelElement.ModelFilter CLASSIFIER_OR_PACKAGE_FILTER =
        new ClassifierOrPackageFilter();

    private static final UModelElement.ModelFilter REGULAR_CLASSIFIER_FILTER =
        new PlainClassifierFilter();

    private static final UModelElement.ModelFilter COMPONENT_FILTER =
        new ComponentFilter();

    private static final UModelElement.ModelFilter REQUIREMENT_FILTER =
        new RequirementFilter();

    private static final UModelElement.ModelFilter TEST_CASE_FILTER =
        new TestCaseFilter();

    private static UModelElement.ModelFilter ATTRIBUTE_FILTER =
        new AttributeFilter();

    private static final UModelElement.ModelFilter NON_RETURN_PARAMETER_FILTER =
        new NonReturnParameterFilter();

    /**
     * Same instance as REGULAR_CLASSIFIER_FILTER, so classifier-member checks match only plain
     * classifiers, not attributes or operations.
     */
    private static final UModelElement.ModelFilter DEFAULT_CLASSIFIER_FILTER =
        REGULAR_CLASSIFIER_FILTER;

    private static final UModelElement.ModelFilter ER_ATTRIBUTE_FILTER =
        new ERAttributeFilter();

    /**
     * Aliases REGULAR_CLASSIFIER_FILTER; ER data type names are checked against plain classifiers
     * under the ER data type owner.
     */
    private static final UModelElement.ModelFilter ER_TYPE_FILTER =
        REGULAR_CLASSIFIER_FILTER;

    /**
     * Also aliases REGULAR_CLASSIFIER_FILTER; only the extra name scope passed alongside it
     * differs from assertUniqueName.
     */
    private static final UModelElement.ModelFilter EXTENDED_CLASSIFIER_FILTER =
        REGULAR_CLASSIFIER_FILTER;

    private static final UModelElement.ModelFilter ER_ENTITY_FILTER =
        new EREntityFilter();

    /**
     * Normalizes user-provided names.
     *
     * A non-zero mode rejects null and empty names. A negative mode trims the
     * name first; a non-negative mode rejects line breaks.
     */
    public static String normalizeName(final String name, final int mode) throws InvalidEditingException {
        // Null is accepted only in mode 0, where it is returned unchanged; any other mode throws.
        if (name == null) {
            if (mode != 0) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            return null;
        }

        // Only a negative mode trims, so "  a " becomes "a" there, while mode 0 or positive keeps
        // surrounding spaces.
        final String normalized =
            mode < 0 ? name.trim() : name;

        // After trimming in a negative mode, a whitespace-only name such as "   " is empty and is
        // rejected here.
        if (normalized.isEmpty()) {
            if (mode != 0) {
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
            }
            return normalized;
        }

        // A negative mode returns before the line-break scan, so inner line breaks survive; trim
        // only strips them at the ends.
        if (mode < 0) {
            return normalized;
        }

        // Scans from the last character to the first; any CR or LF anywhere rejects the whole
        // name.
        int index = normalized.length();
        while (index-- > 0) {
            switch (normalized.charAt(index)) {
                case '\r':
                case '\n':
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        }

        return normalized;
    }

    /**
     * Validates descriptive text fields.
     *
     * A non-zero mode rejects null. Empty strings are treated as valid input
     * and returned as-is; line breaks are rejected.
     */
    public static String validateText(final String text, final int mode) throws InvalidEditingException {
        if (text == null) {
            if (mode != 0) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            return null;
        }

        // Unlike normalizeName, an empty text is valid in every mode and no trimming happens.
        if (text.isEmpty()) {
            return text;
        }

        int index = text.length();
        while (index-- > 0) {
            switch (text.charAt(index)) {
                case '\r':
                case '\n':
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        }

        return text;
    }

    /**
     * Ensures a name is present.
     */
    public static void requireName(final String name) {
        if (name == null || name.isEmpty()) {
            throw new UMLSemanticsException(UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE);
        }
    }

    /**
     * Guards a child-name lookup by validating the candidate name and checking
     * that no child accepted by the filter already has it.
     */
    public static void assertUniqueChild(final UModelElement parent,
                                         final String candidateName,
                                         final String otherNameScope,
                                         final UModelElement.ModelFilter filter) {
        // Empty or null names fail here with the no-name error before any child lookup.
        requireName(candidateName);

        if (parent.hasNamedChild(UName.newIfNecessary(candidateName),
                                 UName.newIfNecessary(otherNameScope),
                                 filter,
                                 null)) {
            // A duplicate among children accepted by the filter throws without a message, unlike
            // the no-name case.
            throw new UMLSemanticsException();
        }
    }

    /**
     * Requires a non-empty name; the classifier itself is not consulted.
     */
    public static void assertValidName(final UClassifier classifier, final String name) {
        requireName(name);
    }

    /**
     * Ensures the namespace has no other plain classifier with the candidate
     * name.
     */
    public static void assertUniqueName(final UNamespace namespace, final String candidateName) {
        assertUniqueChild(namespace, candidateName, null, REGULAR_CLASSIFIER_FILTER);
    }

    /**
     * Controls whether name validation should be performed. Always enabled.
     */
    public static boolean isValidationEnabled() {
        return true;
    }

    /**
     * Enforces uniqueness of association end names for the given pair of
     * classifiers. The check only runs when validation is enabled.
     */
    public static void assertUniqueAssociationEndName(final UClassifier classifierA,
                                                      final UClassifier classifierB,
                                                      final String endName) {
        // Returns here only when validation is disabled; otherwise the checks below run.
        if (!isValidationEnabled()) {
            return;
        }

        if (endName == null || endName.isEmpty()) {
            return;
        }

        final Iterator ends = classifierA.getAssociationEnds().iterator();
        while (ends.hasNext()) {
            final UAssociationEnd end = (UAssociationEnd) ends.next();
            if (end == null) {
                continue;
            }

            final UAssociation association = end.getAssociation();
            if (association == null) {
                continue;
            }

            // Only connections 0 and 1 are examined, so a match needs connection 0 typed by
            // classifierA and connection 1 by classifierB, compared by identity.
            final UAssociationEnd source = association.getConnection(0);
            final UAssociationEnd target = association.getConnection(1);
            if (source == null || target == null) {
                continue;
            }

            final UClassifier sourceClassifier = source.getType();
            final UClassifier targetClassifier = target.getType();
            if (sourceClassifier == null || targetClassifier == null) {
                continue;
            }

            if (sourceClassifier != classifierA || targetClassifier != classifierB) {
                continue;
            }

            // Compares against the name of the end reached from classifierA, not the opposite end.
            if (endName.equals(end.getNameString())) {
                throw new UMLSemanticsException("classifier_unique_name_error.message");
            }
        }
    }

    /**
     * Generates a unique name for an association class. If the supplied name is
     * empty a synthetic name is produced, otherwise the provided name is
     * validated against existing classifiers inside the owning package.
     */
    public static String nameAssociationClass(final UClassifier classifierA,
                                              final UClassifier classifierB,
                                              final String suggestedName) {
        // The owning package comes from classifierA only; classifierB has no effect on where
        // uniqueness is checked.
        final UPackage owner = SimpleModelElement.getParentPackage(classifierA);
        final UName candidate = new UName();

        if (suggestedName == null || suggestedName.isEmpty()) {
            String baseName = ResourceManager.getInstance().getString("uml.association_class.label");
            // Falls back to a fixed base name when the resource lookup gives nothing.
            if (baseName == null || baseName.isEmpty()) {
                baseName = "AssociationClass";
            }

            String uniqueName;
            do {
                // The project counter is incremented on every attempt, including rejected ones, so
                // numbers are consumed even when a name is taken; with the counter at 3 and
                // "AssociationClass3" taken, the result is "AssociationClass4" and the counter
                // ends at 5.
                uniqueName = baseName + ProjectHolder.getCurrentProject().associationClassNum++;
                candidate.setLabel(uniqueName);
            } while (owner.hasNamedChild(candidate, null, REGULAR_CLASSIFIER_FILTER, null));

            return uniqueName;
        }

        candidate.setLabel(suggestedName);
        // A supplied name is not made unique; a clash with a plain classifier in the package
        // throws instead.
        if (owner.hasNamedChild(candidate, null, REGULAR_CLASSIFIER_FILTER, null)) {
            throw new UMLSemanticsException("classifier_unique_name_error.message");
        }

        return suggestedName;
    }

    /**
     * Validates that attribute names within a classifier remain unique.
     */
    public static void assertUniqueClassifierName(final UClassifier classifier,
                                                  final String attributeName) {
        // Despite the method name, this checks attribute names within the classifier.
        assertUniqueChild(classifier, attributeName, null, ATTRIBUTE_FILTER);
    }

    /** Ensures the namespace has no other plain classifier with the candidate name. */
    public static void assertUniqueMemberName(final UNamespace namespace,
                                              final String candidateName) {
        assertUniqueChild(namespace, candidateName, null, REGULAR_CLASSIFIER_FILTER);
    }

    /** Ensures the namespace has no other component with the candidate name. */
    public static void assertUniqueComponentName(final UNamespace namespace,
                                                 final String candidateName) {
        assertUniqueChild(namespace, candidateName, null, COMPONENT_FILTER);
    }

    /** Requires a non-empty name; the element itself is not consulted. */
    public static void assertValidElementName(final UModelElement element,
                                              final String name) {
        requireName(name);
    }

    /**
     * Ensures the namespace has no other plain classifier with the candidate
     * name.
     */
    public static void assertUniqueNamespaceMemberName(final UNamespace namespace,
                                                       final String candidateName) {
        assertUniqueChild(namespace, candidateName, null, REGULAR_CLASSIFIER_FILTER);
    }

    /**
     * Enforces uniqueness of package names at the current package level.
     */
    public static void assertUniquePackageName(final UPackage owner,
                                               final String candidateName) {
        assertUniqueChild(owner, candidateName, null, PACKAGE_ONLY_FILTER);
    }

    /** Delegates to {@link #assertUniqueName} to keep a consistent API surface. */
    public static void assertUniqueElementName(final UNamespace namespace,
                                               final String candidateName) {
        assertUniqueName(namespace, candidateName);
    }

    /**
     * Enforces uniqueness of package names inside the given package.
     */
    public static void assertUniquePackageMemberName(final UPackage namespace,
                                                     final String candidateName) {
        assertUniqueChild(namespace, candidateName, null, PACKAGE_ONLY_FILTER);
    }

    /** Validates operation-owned parameter names, ignoring return parameters. */
    public static void assertUniqueOperationName(final UOperation owner,
                                                 final String candidateName) {
        assertUniqueChild(owner, candidateName, null, NON_RETURN_PARAMETER_FILTER);
    }

    /**
     * Ensures the namespace has no other requirement with the candidate name.
     */
    public static void assertUniqueRequirementName(final UNamespace namespace,
                                                   final String candidateName) {
        assertUniqueChild(namespace, candidateName, null, REQUIREMENT_FILTER);
    }

    /**
     * Ensures the package has no other plain classifier or package with the
     * candidate name.
     */
    public static void assertUniqueClassOrPackageName(final UPackage owner,
                                                      final String candidateName) {
        assertUniqueChild(owner, candidateName, null, CLASSIFIER_OR_PACKAGE_FILTER);
    }

    /**
     * Passing the tagged value being edited as exceptElement lets it keep its own tag name; any
     * other tagged value with that tag throws.
     */
    public static void assertUniqueTaggedValue(final UModelElement modelElement,
                                               final String tagName,
                                               final UTaggedValue exceptElement) {
        requireName(tagName);

        final UTaggedValue existing = modelElement.getTaggedValue(tagName);
        // Identity comparison: a different instance with the same tag counts as a duplicate.
        if (existing != null && existing != exceptElement) {
            throw new UMLSemanticsException();
        }
    }

    /**
     * Ensures classifier members share unique names.
     */
    public static void assertUniqueClassifierMemberName(final UClassifier typeElement,
                                                        final String candidateName) {
        assertUniqueChild(typeElement, candidateName, null, DEFAULT_CLASSIFIER_FILTER);
    }

    /** Ensures the namespace has no other test case with the candidate name. */
    public static void assertUniqueTestCaseName(final UNamespace namespace,
                                                final String candidateName) {
        assertUniqueChild(namespace, candidateName, null, TEST_CASE_FILTER);
    }

    /**
     * Validates a name against the entity's children accepted by the ER
     * attribute filter.
     */
    public static void assertUniqueErEntityName(final EREntity entity,
                                                final String candidateName,
                                                final String exceptName) {
        // exceptName is passed as the second name to the child lookup together with the candidate.
        assertUniqueChild(entity, candidateName, exceptName, ER_ATTRIBUTE_FILTER);
    }

    /**
     * Validates ER data type names within the model's ER data type owner.
     */
    public static void assertUniqueDataTypeName(final UModel model,
                                                final String candidateName) {
        // Checks children of the ER data type owner that ClassifierTypes finds for the model, not
        // the model itself.
        assertUniqueChild(ClassifierTypes.getERDatatype(model), candidateName, null, ER_TYPE_FILTER);
    }

    /**
     * Ensures a lookup by both names does not collide with existing plain
     * classifiers of the namespace.
     */
    public static void assertUniqueScopedName(final UNamespace container,
                                              final String candidateName,
                                              final String otherNameScope) {
        assertUniqueChild(container, candidateName, otherNameScope, EXTENDED_CLASSIFIER_FILTER);
    }

    /**
     * Verifies that ER entities inside the package are unique.
     */
    public static void assertUniqueErPackageName(final UPackage packageElement,
                                                 final String candidateName,
                                                 final String exceptName) {
        assertUniqueChild(packageElement, candidateName, exceptName, ER_ENTITY_FILTER);
    }

    /**
     * Requires a non-empty index name and enforces uniqueness among the
     * entity's ER indexes.
     */
    public static void assertUniqueErIndexName(final EREntity owner,
                                               final String candidateName) {
        requireName(candidateName);

        final UName candidate = UName.newIfNecessary(candidateName);
        // Uses the entity's own index lookup rather than a model filter.
        if (owner.hasNamedERIndex(candidate)) {
            throw new UMLSemanticsException();
        }
    }

    /**
     * Delegates to {@link #assertUniquePackageName} to validate models
     * themselves.
     */
    public static void assertUniqueModelName(final UModel model,
                                             final String candidateName) {
        // A model is checked as a package, so only sibling packages collide with it.
        assertUniquePackageName((UPackage) model, candidateName);
    }

    /**
     * Ensures the package has no other plain classifier with the candidate
     * name.
     */
    public static void assertUniquePackageElementName(final UPackage owner,
                                                      final String candidateName) {
        assertUniqueChild(owner, candidateName, null, REGULAR_CLASSIFIER_FILTER);
    }

    /**
     * Same check as {@link #assertUniquePackageElementName}.
     */
    public static void assertUniqueNestedPackageName(final UPackage owner,
                                                     final String candidateName) {
        assertUniqueChild(owner, candidateName, null, REGULAR_CLASSIFIER_FILTER);
    }
}
