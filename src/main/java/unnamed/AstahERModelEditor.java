/*
 * Implements the ER model editing interface by turning requests into the modeling tool's create
 * and delete commands on the current project's document. A typical public method checks its
 * arguments for null, normalizes or validates the names, and confirms that the elements are this
 * application's wrappers and are not read-only. It then unwraps them to the underlying model
 * elements through getUElement, runs a command, and wraps the result back through
 * ModelElementFactory. Checked failures from the command layer become InvalidEditingException with
 * a fixed key such as nameDoubleError, noNameError or badTransaction. Relationship, attribute and
 * domain creation each share one private helper across their overloads.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDomainFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateERAttributeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateERDataTypeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateEREntityFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateERIndexCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateERModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateERRelationshipCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateERSubtypeRelationshipCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromModelCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.jude.api.inf.editor.ERModelEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IERAttribute;
import com.fenralia.jude.api.inf.model.IERDatatype;
import com.fenralia.jude.api.inf.model.IERDiagram;
import com.fenralia.jude.api.inf.model.IERDomain;
import com.fenralia.jude.api.inf.model.IEREntity;
import com.fenralia.jude.api.inf.model.IERIndex;
import com.fenralia.jude.api.inf.model.IERModel;
import com.fenralia.jude.api.inf.model.IERRelationship;
import com.fenralia.jude.api.inf.model.IERSchema;
import com.fenralia.jude.api.inf.model.IERSubtypeRelationship;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IModel;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state besides the shared logger, so every call works on whatever document ProjectHolder
 * reports as current at that moment.
 */
public class AstahERModelEditor implements ERModelEditor {
    private static final Logger logger = LoggerFactory.getLogger(AstahERModelEditor.class);
    /**
     * Creates the project's ER schema inside the given UML model, named by scope. Scope is
     * normalized with flag 1, the value this class passes for every required name, while optional
     * aliases get 0.
     */
    @Override
    public IERModel createERModel(IModel iModel, String scope) throws InvalidEditingException {
        if (iModel == null || scope == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        scope = NameValidator.normalizeName(scope, 1);
        this.checkModelType(iModel);
        // Only one ER model may exist per project. The check runs before any command, so a second
        // call fails without touching the model.
        if (ModelAccess.getERModel() != null) {
            throw new InvalidEditingException("multiERModelError", "Only one ER Model is allowed in an Astah project.");
        }
        try {
            UModel umodel = (UModel)this.getUElement(iModel);
            // The uniqueness check sits inside the try, so any semantic or ER exception it raises
            // is translated by the catches below like the command's own errors.
            NameValidator.assertUniqueModelName(umodel, scope);
            CreateERModelCommand cmd = new CreateERModelCommand();
            cmd.createSchemaFromModel(umodel, scope);
            return (IERModel) ModelElementFactory.getInstance().toElement((UElement) cmd.getErModel());
        } catch (UMLSemanticsException ex) {
            // A missing name is told apart from a clash only by comparing the exception message
            // with the no-name constant. Any other semantic error is reported as a duplicate name.
            if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(ex.getMessage())) {
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
            }
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (ERException ex2) {
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e2) {
            throw new InvalidEditingException("hasException", e2.getMessage());
        }
    }

    /**
     * Creates an entity inside the given schema. The name is required and normalized with flag 1;
     * the alias is normalized with flag 0 and applied after creation by createEntityInPackage.
     */
    @Override
    public IEREntity createEREntity(IERSchema pkg, String name, String alias) throws InvalidEditingException {
        if (pkg == null || name == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        name = NameValidator.normalizeName(name, 1);
        alias = NameValidator.normalizeName(alias, 0);
        this.checkModelType(pkg);
        // The schema wrapper is unwrapped and cast to UPackage, so it must be backed by a package
        // element.
        EREntity entity = this.createEntityInPackage(name, alias, (UPackage)this.getUElement(pkg));
        return ((IEREntity) ModelElementFactory.getInstance().toElement(entity));
    }

    /**
     * Both overloads feed addAttribute. The datatype or domain goes into the same INamedElement
     * slot, and typeName is passed as addAttribute's alias argument.
     */
    @Override
    public IERAttribute createERAttribute(IEREntity entity, String name, String typeName, IERDatatype type) throws InvalidEditingException {
        return this.addAttribute(entity, type, name, typeName);
    }

    @Override
    public IERAttribute createERAttribute(IEREntity entity, String name, String typeName, IERDomain domain) throws InvalidEditingException {
        return this.addAttribute(entity, domain, name, typeName);
    }

    /**
     * Creates a user data type in the given model. The name is required, must be unique among the
     * model's data types, and is stored in upper case.
     */
    @Override
    public IERDatatype createERDatatype(IERModel model, String scope) throws InvalidEditingException {
        if (model == null || scope == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        scope = NameValidator.normalizeName(scope, 1);
        this.checkModelType(model);
        try {
            // The name is upper-cased before the uniqueness check and the command, so both use one
            // form: "varchar2" is checked and stored as "VARCHAR2".
            scope = scope.toUpperCase();
            UModel umodel = (UModel)this.getUElement(model);
            NameValidator.assertUniqueDataTypeName(umodel, scope);
            CreateERDataTypeCommand cmd = new CreateERDataTypeCommand();
            cmd.setModel(umodel);
            cmd.setName(scope);
            // The command builds the data type in the current project's document, after the target
            // model and name have been set on it.
            cmd.createDataType(ProjectHolder.getCurrentProject().doc);
            return ((IERDatatype) ModelElementFactory.getInstance().toElement((UElement) cmd.getDataType()));
        } catch (UMLSemanticsException e) {
            if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
            }
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (ERException ex2) {
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (BadTransactionException e2) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e3) {
            logger.error("error has occurred.", (Throwable)e3);
            throw new InvalidEditingException("hasException", e3.getMessage());
        }
    }

    /**
     * Chooses one of three paths. With no parent domain, a domain is created in the model's domain
     * namespace from datatype. With a parent domain and no datatype, a sub-domain is created under
     * that parent. With both, the sub-domain is created and then given the datatype's settings. If
     * domain and datatype are both null, createDomain rejects the call with parameterError.
     */
    @Override
    public IERDomain createERDomain(IERModel model, IERDomain domain, String scope, String alias, IERDatatype datatype) throws InvalidEditingException {
        if (domain == null) {
            return this.createDomain(model, datatype, scope, alias);
        }
        if (datatype == null) {
            return this.createDomain(model, domain, scope, alias);
        }
        // When both are given, the datatype's name, default length and definition are copied onto
        // the new domain only after it exists, through applyDomainType.
        final IERDomain createDomain = this.createDomain(model, domain, scope, alias);
        this.applyDomainType((UClassifier)this.getUElement(createDomain), (UClassifier)this.getUElement(datatype));
        return createDomain;
    }

    /**
     * The command keeps the parent and child and resolves them as source and target when
     * createRelationship asks. All naming, validation and error mapping is shared there.
     */
    @Override
    public IERRelationship createIdentifyingRelationship(final IEREntity parent, final IEREntity child, final String name, final String alias) throws InvalidEditingException {
        return this.createRelationship(new EntityPairIdentifyingCommand(this, parent, child), parent, child, name, alias);
    }

    /**
     * The index must be non-null and unique. It is attached with setERIndex only after
     * createRelationship has returned the new relationship.
     */
    @Override
    public IERRelationship createIdentifyingRelationship(final IEREntity parent, final IEREntity child, final String name, final String alias, final IERIndex index) throws InvalidEditingException {
        this.checkModelType(index);
        if (index == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        if (!index.isUnique()) {
            throw new InvalidEditingException("invalidERIndexForRelationshipError", "Nonunique ERIndex cannot set for ERRelationship.");
        }
        // This overload builds its relationship with a different command class from the
        // four-argument form.
        final IERRelationship rel = this.createRelationship(new IdentifyingERRelationshipCommandImpl(this, parent, child), parent, child, name, alias);
        rel.setERIndex(index);
        return rel;
    }

    @Override
    public IERRelationship createNonIdentifyingRelationship(final IEREntity parent, final IEREntity child, final String name, final String alias) throws InvalidEditingException {
        return this.createRelationship(new NonIdentifyingERRelationshipCommandImpl(this, parent, child), parent, child, name, alias);
    }

    /**
     * Applies the same non-null and unique rules for the index as the identifying overload, then
     * attaches the index after the relationship is created.
     */
    @Override
    public IERRelationship createNonIdentifyingRelationship(final IEREntity parent, final IEREntity child, final String name, final String alias, final IERIndex index) throws InvalidEditingException {
        this.checkModelType(index);
        if (index == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        if (!index.isUnique()) {
            throw new InvalidEditingException("invalidERIndexForRelationshipError", "Nonunique ERIndex cannot set for ERRelationship.");
        }
        final IERRelationship rel = this.createRelationship(new NonIdentifyingERRelationshipAltCommand(this, parent, child), parent, child, name, alias);
        rel.setERIndex(index);
        return rel;
    }

    /**
     * Many-to-many relationships take no index; the command object alone decides the relationship
     * kind.
     */
    @Override
    public IERRelationship createMultiToMultiRelationship(final IEREntity parent, final IEREntity child, final String name, final String alias) throws InvalidEditingException {
        return this.createRelationship(new MultiToMultiERRelationshipCommandImpl(this, parent, child), parent, child, name, alias);
    }

    /**
     * entity1 becomes the subtype and entity2 the supertype. The name is required and checked with
     * validateText flag 1, and the alias with flag 0. Both entities must be wrappers and writable.
     */
    @Override
    public IERSubtypeRelationship createSubtypeRelationship(final IEREntity entity1, final IEREntity entity2, final String name, final String alias) throws InvalidEditingException {
        if (entity1 == null || entity2 == null || name == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        final String name2 = NameValidator.validateText(name, 1);
        final String alias2 = NameValidator.validateText(alias, 0);
        this.checkModelType(entity1);
        this.checkModelType(entity2);
        if (this.isReadOnlyElement(entity1) || this.isReadOnlyElement(entity2)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }
        final UClassifier subType = (UClassifier)this.getUElement(entity1);
        final UClassifier superType = (UClassifier)this.getUElement(entity2);
        final CreateERSubtypeRelationshipCommand cmd = new CreateERSubtypeRelationshipCommand();
        // Looks up a generalization that already links the two classifiers. The checks below
        // classify any result as a loop or a duplicate before a new one is built.
        final UGeneralization gen = JomtUtilities.getGeneralizableRelation(subType, superType);
        if (gen != null) {
            // An existing link in the reverse direction is reported as a loop.
            if (gen.getSupertype() == subType && gen.getSubtype() == superType) {
                throw new InvalidEditingException("subtypeLoopError", "Subtype relationship loops are not permitted");
            }
            // A link in the same direction, or any other existing link that the supertype already
            // holds, counts as a duplicate.
            if ((gen.getSupertype() == superType && gen.getSubtype() == subType) || superType.getGeneralizations().contains(gen)) {
                throw new InvalidEditingException("subtypeExists", "This subtype relationship already exists.");
            }
        }
        try {
            // prepareGeneralization takes the supertype before the subtype. The name and alias are
            // set on the new generalization afterwards, and then both ends are re-validated.
            cmd.prepareGeneralization(ProjectHolder.getCurrentProject().doc, superType, subType);
            this.setNameAndAlias(name2, alias2, cmd.getGeneralization());
            cmd.getGeneralization().getSupertype().ensureWellFormed();
            cmd.getGeneralization().getSubtype().ensureWellFormed();
            return ((IERSubtypeRelationship) ModelElementFactory.getInstance().toElement((UElement)cmd.getGeneralization()));
        } catch (UMLSemanticsException ex) {
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (ERException ex2) {
            // The command's self-relation message is reported here as a subtype loop, while
            // createRelationship maps the same message to selfRelationError.
            if (ex2.getMessage().equals("self_relation_error.message")) {
                throw new InvalidEditingException("subtypeLoopError", "Subtype relationship loops are not permitted");
            }
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e2) {
            throw new InvalidEditingException("hasException", e2.getMessage());
        }
    }

    /**
     * Requires a non-empty name, an entity and at least one attribute. The entity must be a
     * writable wrapper, and every attribute must belong to it.
     */
    @Override
    public IERIndex createERIndex(String name, final IEREntity entity, final boolean isUnique, final boolean isDescending, final IERAttribute[] attributes) throws InvalidEditingException {
        if (name == null || "".equals(name) || entity == null || attributes == null || attributes.length == 0) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        name = NameValidator.normalizeName(name, 1);
        this.checkModelType(entity);
        if (this.isReadOnlyElement(entity)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }
        EREntity uentity = (EREntity)this.getUElement(entity);
        // Built outside the try so that its InvalidEditingException reaches the caller with its
        // own key. Inside the try, the catch-all would rewrap it as hasException.
        final List<ERAttribute> attrlist = this.buildAttributeList(uentity, attributes);
        try {
            // The index name must be unique within the entity; a clash surfaces through the
            // catches as nameDoubleError.
            NameValidator.assertUniqueErIndexName(uentity, name);
            CreateERIndexCommand cmd = new CreateERIndexCommand();
            cmd.setName(name);
            cmd.setEntity(uentity);
            cmd.setUnique(isUnique);
            cmd.setAttributes(attrlist);
            ERIndex index = cmd.createIndex(ProjectHolder.getCurrentProject().doc);
            return ((IERIndex) ModelElementFactory.getInstance().toElement(index));
        } catch (UMLSemanticsException ex) {
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (ERException ex2) {
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e2) {
            throw new InvalidEditingException("hasException", e2.getMessage());
        }
    }

    /**
     * Converts the attributes in input order. The first null entry or foreign attribute aborts the
     * whole call, so no index is created. For example, attributes {A.id, B.id} given for entity A
     * fail on B.id.
     */
    private List<ERAttribute> buildAttributeList(final EREntity entity, final IERAttribute[] ers) throws InvalidEditingException {
        final List<ERAttribute> ret = new ArrayList<ERAttribute>();
        for (int i = 0; i < ers.length; ++i) {
            if (ers[i] == null) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
            this.checkModelType(ers[i]);
            final ERAttribute attr = (ERAttribute)this.getUElement(ers[i]);
            if (attr.getOwner() != entity) {
                throw new InvalidEditingException("invalidAttributeForERIndexError", "All attributes should belong to the parent EREntity.");
            }
            ret.add(attr);
        }
        return ret;
    }

    private boolean isReadOnlyElement(final IElement elem) {
        return elem.isReadOnly();
    }

    /**
     * Deletes one ER element. Deletability and read-only status are checked first, and the command
     * runs without opening its own transaction.
     */
    @Override
    public void delete(final IElement elem) throws InvalidEditingException {
        if (!this.isDeletable(elem)) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        if (this.isReadOnlyElement(elem)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }
        final DeleteFromModelCommand cmd = JomtUtilities.getDeleteFromModelCommand();
        // With the command's own transaction turned off, failures are read from the command's
        // flags after execute instead of being thrown.
        cmd.setUseTransaction(false);
        final Set s = new HashSet();
        s.add(this.getUElement(elem));
        cmd.setElements(s);
        cmd.execute();
        // A transaction failure is reported as badTransaction before any unexpected error is
        // checked, so only one of the two keys is ever raised.
        if (cmd.isTransactionFailed()) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        }
        if (cmd.hasUnexpectedError()) {
            throw new InvalidEditingException("hasException", "An exception has occurred.");
        }
    }

    // Only ER elements can be deleted here; built-in data types are excluded.
    private boolean isDeletable(final IElement elem) {
        if (elem instanceof IERDiagram || elem instanceof IERModel || elem instanceof IEREntity || (elem instanceof IERDatatype && !ERUtilities.isBuiltInDataType(((IERDatatype)elem).getName())) || elem instanceof IERDomain || elem instanceof IERAttribute || elem instanceof IERRelationship || elem instanceof IERSubtypeRelationship) {
            // Even a matching ER type is refused unless the project accessor reports the element
            // accessible.
            return this.isEditableInProject(elem);
        }
        return false;
    }

    /**
     * Any error, including a failed cast of the project accessor to EditorContext, yields false,
     * which delete reports as parameterError.
     */
    private boolean isEditableInProject(final IElement elem) {
        try {
            final EditorContext ctx = (EditorContext)ProjectAccessorFactory.getProjectAccessor();
            return ctx.isAccessible(elem);
        } catch (Throwable ex) {
            return false;
        }
    }

    /**
     * Checks that the name and alias are unique in the package, creates the entity with the name,
     * and then applies the name and alias together through setNameAndAlias.
     */
    private EREntity createEntityInPackage(final String name, final String alias, final UPackage pkg) throws InvalidEditingException {
        try {
            NameValidator.assertUniqueErPackageName(pkg, name, alias);
            final CreateEREntityFromPrjCommand cmd = new CreateEREntityFromPrjCommand();
            cmd.setName(name);
            cmd.createIn(ProjectHolder.getCurrentProject().doc, pkg);
            final EREntity entity = (EREntity)cmd.getClassifier();
            this.setNameAndAlias(name, alias, entity);
            return entity;
        } catch (UMLSemanticsException ex) {
            if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(ex.getMessage())) {
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
            }
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (ERException ex2) {
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (BadTransactionException e) {
            // Only transaction failures are logged in this helper; the other errors are translated
            // silently.
            logger.error("error has occurred.", (Throwable)e);
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e2) {
            throw new InvalidEditingException("hasException", e2.getMessage());
        }
    }

    /**
     * Writes the name and alias through a SimpleModelElement view over the current document, then
     * re-validates the element. Its namespace is re-validated only when it has one.
     */
    private void setNameAndAlias(final String name, final String alias, final UModelElement source) {
        final SimpleModelElement sme = new SimpleModelElement(ProjectHolder.getCurrentProject().doc, source);
        sme.setName(name);
        sme.setAlias3(alias);
        source.ensureWellFormed();
        if (source.getNamespace() != null) {
            source.getNamespace().ensureWellFormed();
        }
    }

    // Only elements backed by this application's model wrappers are accepted; null passes.
    private void checkModelType(final IElement elem) throws InvalidEditingException {
        if (elem != null && !(elem instanceof ModelElementWrapper)) {
            throw new InvalidEditingException("illegalModelType", "Please check the model type.");
        }
    }

    /**
     * Shared by both createERAttribute overloads. The domain argument holds either a datatype or a
     * domain and becomes the attribute's default domain. The name is required; the alias is
     * normalized with flag 0.
     */
    private IERAttribute addAttribute(final IEREntity entity, final INamedElement domain, String name, String alias) throws InvalidEditingException {
        if (entity == null || name == null || domain == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        name = NameValidator.normalizeName(name, 1);
        alias = NameValidator.normalizeName(alias, 0);
        this.checkModelType(entity);
        this.checkModelType(domain);
        if (this.isReadOnlyElement(entity)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }
        try {
            final EREntity entity2 = (EREntity)this.getUElement(entity);
            // Uniqueness of the name and alias is checked against the entity's existing attributes
            // before the command runs.
            NameValidator.assertUniqueErEntityName(entity2, name, alias);
            final CreateERAttributeCommand cmd = new CreateERAttributeCommand();
            cmd.setTargetClassifier(entity2);
            cmd.setDefaultDomain((UClassifier)this.getUElement(domain));
            cmd.setAttributeName(name);
            cmd.setAliasName(alias);
            // The attribute is created directly in the current document's store with the target
            // entity, default domain, name and alias already set.
            cmd.createFeatureInStore(ProjectHolder.getCurrentProject().doc);
            return ((IERAttribute) ModelElementFactory.getInstance().toElement((UElement) cmd.getFeature()));
        } catch (UMLSemanticsException ex) {
            if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(ex.getMessage())) {
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
            }
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (ERException ex2) {
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e2) {
            logger.error("error has occurred.", (Throwable)e2);
            throw new InvalidEditingException("hasException", e2.getMessage());
        }
    }

    /**
     * Copies three settings from base onto the domain: base's name as the ER domain type, its
     * default length as length and precision, and its definition.
     */
    private void applyDomainType(final UClassifier domain, final UClassifier base) {
        final SimpleClassifier sbase = (SimpleClassifier)SimpleUmlUtil.getSimpleUml(base);
        final SimpleClassifier sdom = new SimpleClassifier(ProjectHolder.getCurrentProject().doc, domain);
        sdom.setERDomainType(sbase.getName());
        sdom.setERDomainLengthAndPrecision(sbase.getERDefaultLength());
        sdom.setDefinition(sbase.getDefinition());
    }

    /**
     * The scope argument becomes the element name and the name argument becomes the alias. A
     * parent IERDomain receives the new domain as a child. Otherwise the model is required, the
     * domain goes into the model's ER domain namespace, and a datatype, if given, becomes its
     * default domain.
     */
    private IERDomain createDomain(final IERModel model, final INamedElement domainOrDataType, final String scope, final String name) throws InvalidEditingException {
        if (domainOrDataType == null || scope == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        final String name2 = NameValidator.normalizeName(scope, 1);
        final String alias = NameValidator.normalizeName(name, 0);
        this.checkModelType(model);
        this.checkModelType(domainOrDataType);
        try {
            final CreateDomainFromPrjCommand cmd = new CreateDomainFromPrjCommand();
            UNamespace domainOrNamespace;
            if (domainOrDataType instanceof IERDomain) {
                // A sub-domain is created inside the given parent domain
                domainOrNamespace = (UClassifier)this.getUElement(domainOrDataType);
                if (domainOrNamespace.isReadOnly()) {
                    throw new InvalidEditingException("readOnly", "Target is read-only.");
                }
            }
            else {
                if (model == null) {
                    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
                }
                domainOrNamespace = ClassifierTypes.getERDomain((UModel)this.getUElement(model));
                // An element that is neither a domain nor a datatype reaches this point with no
                // default domain set on the command.
                if (domainOrDataType instanceof IERDatatype) {
                    cmd.setDefaultDomain((UClassifier)this.getUElement(domainOrDataType));
                }
            }
            // Uniqueness is checked within the chosen namespace, so the same name may exist under
            // a different parent domain.
            NameValidator.assertUniqueScopedName(domainOrNamespace, name2, alias);
            cmd.setName(name2);
            cmd.createIn(ProjectHolder.getCurrentProject().doc, domainOrNamespace);
            final UClassifier created = cmd.getClassifier();
            this.setNameAndAlias(name2, alias, created);
            return ((IERDomain) ModelElementFactory.getInstance().toElement(created));
        } catch (InvalidEditingException ex3) {
            throw ex3;
        } catch (UMLSemanticsException eu) {
            if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(eu.getMessage())) {
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
            }
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (ERException ex2) {
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e2) {
            logger.error("error has occurred.", (Throwable)e2);
            throw new InvalidEditingException("hasException", e2.getMessage());
        }
    }

    /**
     * The command already carries the two entities; p and c are only validated here. After
     * createAndInit, the new relationship is named and both of its ends are re-validated.
     */
    private IERRelationship createRelationship(final CreateERRelationshipCommand cmd, final IEREntity p, final IEREntity c, final String name, final String alias) throws InvalidEditingException {
        if (p == null || c == null || name == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        final String name2 = NameValidator.validateText(name, 1);
        final String alias2 = NameValidator.validateText(alias, 0);
        if (this.isReadOnlyElement(p) || this.isReadOnlyElement(c)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }
        this.checkModelType(p);
        this.checkModelType(c);
        try {
            cmd.createAndInit(ProjectHolder.getCurrentProject().doc);
            this.setNameAndAlias(name2, alias2, cmd.getCreatedElement());
            cmd.getSourceModel().ensureWellFormed();
            cmd.getTargetModel().ensureWellFormed();
            return ((IERRelationship) ModelElementFactory.getInstance().toElement((UElement) cmd.getCreatedElement()));
        } catch (UMLSemanticsException ex) {
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (ERException ex2) {
            // A self-relation error from the command means parent and child are the same entity,
            // which is reported as a recursive relationship.
            if (ex2.getMessage().equals("self_relation_error.message")) {
                throw new InvalidEditingException("selfRelationError", "Cannot create recursive relationship.");
            }
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e2) {
            throw new InvalidEditingException("hasException", e2.getMessage());
        }
    }

    /**
     * Package-private so that command helpers can unwrap entities. The cast throws
     * ClassCastException for elements that are not ModelElementWrapper, so public methods call
     * checkModelType before unwrapping.
     */
    final UElement getUElement(final IElement elem) {
        return ((ModelElementWrapper) elem).getUmlElement();
    }
}
