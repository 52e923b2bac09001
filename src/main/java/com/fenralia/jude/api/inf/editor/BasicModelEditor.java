/*
 * Declares the model-building operations that a plug-in calls through one editor object. Each
 * creator takes the owner or the related elements first and returns the new element typed by its
 * kind, so the result can be passed on as the parent or end of a later call. Every method declares
 * InvalidEditingException, the one failure a caller must handle. Creation follows containment: a
 * package from createPackage is the parent for createClass, whose IClass feeds createAttribute,
 * createOperation and createPort, and an IOperation in turn feeds createParameter.
 */
package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IArtifact;
import com.fenralia.jude.api.inf.model.IAssociation;
import com.fenralia.jude.api.inf.model.IAssociationClass;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IClassifierTemplateParameter;
import com.fenralia.jude.api.inf.model.IComponent;
import com.fenralia.jude.api.inf.model.IConstraint;
import com.fenralia.jude.api.inf.model.IDependency;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IGeneralization;
import com.fenralia.jude.api.inf.model.IModel;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.INode;
import com.fenralia.jude.api.inf.model.IOperation;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.model.IParameter;
import com.fenralia.jude.api.inf.model.IPort;
import com.fenralia.jude.api.inf.model.IRealization;
import com.fenralia.jude.api.inf.model.IRequirement;
import com.fenralia.jude.api.inf.model.ITaggedValue;
import com.fenralia.jude.api.inf.model.ITemplateBinding;
import com.fenralia.jude.api.inf.model.ITestCase;
import com.fenralia.jude.api.inf.model.IUsage;

/**
 * Creates, changes and deletes the basic UML model elements: packages, classes, attributes,
 * operations, relations, tagged values, constraints, templates, ports, nodes, components and
 * artifacts. Call it inside a transaction (ITransactionManager).
 */
public interface BasicModelEditor {
    /**
     * The parent is an IPackage, so packages, models and subsystems are all placed under a
     * package, and the returned IPackage can serve as the parent of a later call here.
     */
    IPackage createPackage(IPackage parent, String name) throws InvalidEditingException;

    IModel createModel(IPackage parent, String name) throws InvalidEditingException;

    IPackage createSubsystem(IPackage parent, String name) throws InvalidEditingException;

    /**
     * Two overloads: the IPackage one puts the class in a package, and the IClass one nests it
     * inside another class.
     */
    IClass createClass(IPackage parent, String name) throws InvalidEditingException;

    IClass createClass(IClass parent, String name) throws InvalidEditingException;

    /**
     * Requirements, like the test cases below, go either in a package or under another element of
     * the same kind, as the parent type of the second overload shows.
     */
    IRequirement createRequirement(IPackage parent, String name) throws InvalidEditingException;

    IRequirement createRequirement(IRequirement parent, String name) throws InvalidEditingException;

    ITestCase createTestCase(IPackage parent, String name) throws InvalidEditingException;

    ITestCase createTestCase(ITestCase parent, String name) throws InvalidEditingException;

    /**
     * Returns IClass rather than a separate interface type, so the result can be passed anywhere
     * an IClass is taken, such as the target of createRealization.
     */
    IClass createInterface(IPackage parent, String name) throws InvalidEditingException;

    IClass createInterface(IClass parent, String name) throws InvalidEditingException;

    /**
     * Each creator that takes a type comes in two forms: one takes the type as an IClass from the
     * model, and the other takes it as a String.
     */
    IAttribute createAttribute(IClass parent, String name, IClass type) throws InvalidEditingException;

    IAttribute createAttribute(IClass parent, String name, String type) throws InvalidEditingException;

    /**
     * The return type follows the same split: an IClass in one overload and a String in the other.
     */
    IOperation createOperation(IClass parent, String name, IClass returnClass) throws InvalidEditingException;

    IOperation createOperation(IClass parent, String name, String returnType) throws InvalidEditingException;

    /**
     * Needs an IOperation, so a parameter can be created only after createOperation has made its
     * operation.
     */
    IParameter createParameter(IOperation operation, String name, IClass type) throws InvalidEditingException;

    IParameter createParameter(IOperation operation, String name, String type) throws InvalidEditingException;

    /**
     * sourceEnd and targetEnd are Strings for the two ends and are separate from the association's
     * own name.
     */
    IAssociation createAssociation(IClass sourceClass, IClass targetClass, String name, String sourceEnd,
            String targetEnd) throws InvalidEditingException;

    /**
     * Takes the same arguments as createAssociation but returns an IAssociationClass.
     */
    IAssociationClass createAssociationClass(IClass sourceClass, IClass targetClass, String name, String sourceEnd,
            String targetEnd) throws InvalidEditingException;

    /**
     * Generalization, realization and usage take an IClass at both ends, whereas createDependency
     * below accepts any INamedElement.
     */
    IGeneralization createGeneralization(IClass sourceClass, IClass targetClass, String name) throws InvalidEditingException;

    IRealization createRealization(IClass sourceClass, IClass targetClass, String name) throws InvalidEditingException;

    IUsage createUsage(IClass sourceClass, IClass targetClass, String name) throws InvalidEditingException;

    IDependency createDependency(INamedElement source, INamedElement target, String name) throws InvalidEditingException;

    /**
     * Each typed dependency creator fixes which kinds may sit at each end. Derive, copy and trace
     * join two requirements, verify starts at a test case, and satisfy and refine accept any named
     * element as the source. All of them target a requirement and return a plain IDependency.
     */
    IDependency createDeriveReqtDependency(IRequirement source, IRequirement target, String name) throws InvalidEditingException;

    IDependency createCopyDependency(IRequirement source, IRequirement target, String name) throws InvalidEditingException;

    IDependency createSatisfyDependency(INamedElement source, IRequirement target, String name) throws InvalidEditingException;

    IDependency createVerifyDependency(ITestCase source, IRequirement target, String name) throws InvalidEditingException;

    IDependency createRefineDependency(INamedElement source, IRequirement target, String name) throws InvalidEditingException;

    IDependency createTraceDependency(IRequirement source, IRequirement target, String name) throws InvalidEditingException;

    /**
     * Can be attached to any IElement, and both the name and the value are Strings.
     */
    ITaggedValue createTaggedValue(IElement parent, String name, String value) throws InvalidEditingException;

    /**
     * Takes only a name. The parent may be any INamedElement.
     */
    IConstraint createConstraint(INamedElement parent, String name) throws InvalidEditingException;

    /**
     * A qualifier belongs to an attribute and is itself returned as an IAttribute, with its type
     * given as an IClass.
     */
    IAttribute createQualifier(IAttribute parent, String name, IClass type) throws InvalidEditingException;

    /**
     * Takes the bound class first and the template second, and returns the binding between them.
     */
    ITemplateBinding createTemplateBinding(IClass boundElement, IClass template) throws InvalidEditingException;

    /**
     * The type is given as a String here and as an IClass in the next overload, while defaultP is
     * typed only as Object.
     */
    IClassifierTemplateParameter createTemplateParameter(IClass parent, String name, String type, Object defaultP) throws InvalidEditingException;

    IClassifierTemplateParameter createTemplateParameter(IClass parent, String name, IClass iclass, Object defaultP) throws InvalidEditingException;

    /**
     * Accepts any IElement, so one method serves every kind created above.
     */
    void delete(IElement element) throws InvalidEditingException;

    /**
     * Takes the new parent first and the child being moved second, and both are INamedElement.
     */
    void changeParent(INamedElement parent, INamedElement child) throws InvalidEditingException;

    /**
     * There are three separate boolean setters on a model, so each language is switched on or off
     * independently of the others.
     */
    void setLanguageCSharp(IModel model, boolean on) throws InvalidEditingException;

    void setLanguageCPlus(IModel model, boolean on) throws InvalidEditingException;

    void setLanguageJava(IModel model, boolean on) throws InvalidEditingException;

    /**
     * The returned IPort is what CompositeStructureModelEditor and the port presentation methods
     * take.
     */
    IPort createPort(IClass sourceClass, String name) throws InvalidEditingException;

    /**
     * Nodes, components and artifacts are all created directly in a package.
     */
    INode createNode(IPackage parent, String name) throws InvalidEditingException;

    IComponent createComponent(IPackage parent, String name) throws InvalidEditingException;

    IArtifact createArtifact(IPackage parent, String name) throws InvalidEditingException;

}
