/*
 * Stand-in for the OMG SACM metamodel (Structured Assurance Case Metamodel), which no package
 * registry serves. Only the part the GSN exchange calls is here, built on EMF so that SACM XMI is
 * really written and read.
 */
package SACM.impl;

import SACM.Argumentation.impl.ArgumentationFactoryImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * Builds the SACM and SACM Argumentation packages in memory, registers them under their
 * namespace URIs and holds their factories, so that XMI resources can write and read them.
 */
public final class SacmMetamodel {
    /** Namespace of the base package (model elements and tagged values). */
    public static final String SACM_NS_URI = "http://www.omg.org/spec/SACM/1.0/SACM";

    /** Namespace of the argumentation package. */
    public static final String ARGUMENTATION_NS_URI = "http://www.omg.org/spec/SACM/1.0/Argumentation";

    private static final EPackage SACM_PACKAGE;
    private static final EPackage ARGUMENTATION_PACKAGE;
    private static final SACMFactoryImpl SACM_FACTORY;
    private static final ArgumentationFactoryImpl ARGUMENTATION_FACTORY;

    static {
        EcoreFactory ecore = EcoreFactory.eINSTANCE;
        EcorePackage types = EcorePackage.eINSTANCE;

        SACM_PACKAGE = ecore.createEPackage();
        SACM_PACKAGE.setName("SACM");
        SACM_PACKAGE.setNsPrefix("sacm");
        SACM_PACKAGE.setNsURI(SACM_NS_URI);
        EClass modelElement = newClass(SACM_PACKAGE, "ModelElement", true);
        EClass taggedValue = newClass(SACM_PACKAGE, "TaggedValue", false);
        newAttribute(taggedValue, "key", types.getEString());
        newAttribute(taggedValue, "value", types.getEString());
        newReference(modelElement, "taggedValue", taggedValue, true);

        ARGUMENTATION_PACKAGE = ecore.createEPackage();
        ARGUMENTATION_PACKAGE.setName("Argumentation");
        ARGUMENTATION_PACKAGE.setNsPrefix("argumentation");
        ARGUMENTATION_PACKAGE.setNsURI(ARGUMENTATION_NS_URI);
        SACM_PACKAGE.getESubpackages().add(ARGUMENTATION_PACKAGE);

        EClass argumentElement = newClass(ARGUMENTATION_PACKAGE, "ArgumentElement", true);
        argumentElement.getESuperTypes().add(modelElement);
        newAttribute(argumentElement, "id", types.getEString());
        newAttribute(argumentElement, "content", types.getEString());

        EClass argumentation = newClass(ARGUMENTATION_PACKAGE, "Argumentation", false);
        argumentation.getESuperTypes().add(argumentElement);
        newAttribute(argumentation, "description", types.getEString());
        newReference(argumentation, "argumentElement", argumentElement, true);

        EClass claim = newClass(ARGUMENTATION_PACKAGE, "Claim", false);
        claim.getESuperTypes().add(argumentElement);
        newAttribute(claim, "assumed", types.getEBoolean());
        newAttribute(claim, "toBeSupported", types.getEBoolean());

        EClass informationElement = newClass(ARGUMENTATION_PACKAGE, "InformationElement", false);
        informationElement.getESuperTypes().add(argumentElement);

        EClass assertedRelationship = newClass(ARGUMENTATION_PACKAGE, "AssertedRelationship", true);
        assertedRelationship.getESuperTypes().add(argumentElement);
        newReference(assertedRelationship, "source", argumentElement, false);
        newReference(assertedRelationship, "target", argumentElement, false);

        EClass assertedInference = newClass(ARGUMENTATION_PACKAGE, "AssertedInference", false);
        assertedInference.getESuperTypes().add(assertedRelationship);
        EClass assertedEvidence = newClass(ARGUMENTATION_PACKAGE, "AssertedEvidence", false);
        assertedEvidence.getESuperTypes().add(assertedRelationship);
        EClass assertedContext = newClass(ARGUMENTATION_PACKAGE, "AssertedContext", false);
        assertedContext.getESuperTypes().add(assertedRelationship);

        EClass argumentReasoning = newClass(ARGUMENTATION_PACKAGE, "ArgumentReasoning", false);
        argumentReasoning.getESuperTypes().add(argumentElement);
        newReference(argumentReasoning, "describedInference", assertedInference, false);

        SACM_FACTORY = new SACMFactoryImpl();
        SACM_PACKAGE.setEFactoryInstance(SACM_FACTORY);
        ARGUMENTATION_FACTORY = new ArgumentationFactoryImpl();
        ARGUMENTATION_PACKAGE.setEFactoryInstance(ARGUMENTATION_FACTORY);

        EPackage.Registry.INSTANCE.put(SACM_NS_URI, SACM_PACKAGE);
        EPackage.Registry.INSTANCE.put(ARGUMENTATION_NS_URI, ARGUMENTATION_PACKAGE);
    }

    private SacmMetamodel() {
    }

    public static SACMFactoryImpl sacmFactory() {
        return SACM_FACTORY;
    }

    public static ArgumentationFactoryImpl argumentationFactory() {
        return ARGUMENTATION_FACTORY;
    }

    /** The base package; loading its class also registers both packages. */
    public static EPackage sacmPackage() {
        return SACM_PACKAGE;
    }

    /** The argumentation package. */
    public static EPackage argumentationPackage() {
        return ARGUMENTATION_PACKAGE;
    }

    /** Returns the class of the given name from the base or the argumentation package. */
    public static EClass eClass(String name) {
        EClassifier classifier = ARGUMENTATION_PACKAGE.getEClassifier(name);
        if (classifier == null) {
            classifier = SACM_PACKAGE.getEClassifier(name);
        }
        if (!(classifier instanceof EClass)) {
            throw new IllegalArgumentException("no SACM class " + name);
        }
        return (EClass) classifier;
    }

    private static EClass newClass(EPackage owner, String name, boolean isAbstract) {
        EClass eClass = EcoreFactory.eINSTANCE.createEClass();
        eClass.setName(name);
        eClass.setAbstract(isAbstract);
        owner.getEClassifiers().add(eClass);
        return eClass;
    }

    private static void newAttribute(EClass owner, String name, EClassifier type) {
        EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
        attribute.setName(name);
        attribute.setEType(type);
        owner.getEStructuralFeatures().add(attribute);
    }

    private static void newReference(EClass owner, String name, EClass type, boolean containment) {
        EReference reference = EcoreFactory.eINSTANCE.createEReference();
        reference.setName(name);
        reference.setEType(type);
        reference.setUpperBound(-1);
        reference.setContainment(containment);
        owner.getEStructuralFeatures().add(reference);
    }
}
