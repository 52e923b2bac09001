/*
 * Implements the basic model editor interface by turning calls on public wrapper types into
 * creation, deletion and re-parenting commands on the internal UML model. Most create methods
 * follow the same path. They reject null arguments, normalize names with NameValidator, and
 * require ModelElementWrapper inputs that are not read-only. They then unwrap to the internal UML
 * element, check name rules, run a command against the current project's entity store, and wrap
 * the result through ModelElementFactory. Inside the try blocks, internal exceptions become
 * InvalidEditingException carrying a short key and a message. A project must be open, because
 * every call reads its store from AppContext.ProjectHolder, and type-name parsing briefly forces
 * global quiet flags that are always restored.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.AddLanguageProfileCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.AddQualifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ChangeParentCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateArtifactFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAttributeFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateComponentFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateConstraintFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateCopyDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDeriveDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateFeatureCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateGeneralizationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInterfaceFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMethodFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNodeFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePackageFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateParameterFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRealizationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRefineDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRequirementFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSatisfyDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSubsystemFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTaggedValueFromPropertyViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTemplateBindingCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTemplateParameterCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTestCaseFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTraceDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateUsageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateVerifyDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.RemoveLanguageProfileCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateTemplateBindingMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ProjectDnDMode;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtil;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.fenralia.jude.api.inf.editor.BasicModelEditor;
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
import com.fenralia.jude.api.inf.model.IERAttribute;
import com.fenralia.jude.api.inf.model.IERDatatype;
import com.fenralia.jude.api.inf.model.IERDiagram;
import com.fenralia.jude.api.inf.model.IERDomain;
import com.fenralia.jude.api.inf.model.IEREntity;
import com.fenralia.jude.api.inf.model.IERModel;
import com.fenralia.jude.api.inf.model.IERRelationship;
import com.fenralia.jude.api.inf.model.IERSubtypeRelationship;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IGeneralization;
import com.fenralia.jude.api.inf.model.IMessage;
import com.fenralia.jude.api.inf.model.IModel;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.INode;
import com.fenralia.jude.api.inf.model.IOperation;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.model.IParameter;
import com.fenralia.jude.api.inf.model.IPort;
import com.fenralia.jude.api.inf.model.IRealization;
import com.fenralia.jude.api.inf.model.IRequirement;
import com.fenralia.jude.api.inf.model.ISubsystem;
import com.fenralia.jude.api.inf.model.ITaggedValue;
import com.fenralia.jude.api.inf.model.ITemplateBinding;
import com.fenralia.jude.api.inf.model.ITestCase;
import com.fenralia.jude.api.inf.model.IUsage;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The only field is the static logger, so instances carry no per-project state; each method
 * fetches the current project's store anew, and one editor instance works across successive
 * projects.
 */
public class ModelEditor2 implements BasicModelEditor {
  private static final Logger logger = LoggerFactory.getLogger(ModelEditor2.class);

  /**
   * Creates a package under parent. The uniqueness check runs before the command, so a clash is
   * reported as nameDoubleError and no element is created. A semantic error whose message equals
   * the no-name constant becomes noNameError, and any other semantic error from this block is
   * reported as a duplicate name.
   */
  @Override
  public IPackage createPackage(IPackage parent, String name) throws InvalidEditingException {
    if (parent == null || name == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    // Names for new elements use normalization mode 1, while relation names and optional names use
    // mode 0; the mode's meaning is defined by NameValidator, not here.
    final String normalizedName = NameValidator.normalizeName(name, 1);

    assertModelElement(parent);
    CreatePackageFromPrjCommand command = new CreatePackageFromPrjCommand();
    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
    // This unwrap and cast run before the try block, so their failure is not converted into an
    // InvalidEditingException by the catch clauses below.
    UPackage umlPackage = (UPackage) ((ModelElementWrapper) parent).getUmlModelElement();
    try {
      NameValidator.assertUniquePackageMemberName(umlPackage, normalizedName);
      // The duplicate-name assertion and the command share one try, so both feed the same
      // exception mapping.
      command.createPackageIn(doc, umlPackage, normalizedName);
    } catch (UMLSemanticsException e) {
      // Only the exact no-name message is told apart; every other UMLSemanticsException from this
      // try is treated as a name clash.
      if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
        throw new InvalidEditingException("noNameError", "Name of the element should be input.");
      }
      throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
    // The created package is read only after createPackageIn returned normally, because every
    // failure path above throws.
    UPackage p = command.getCreatedPackage();
    return (IPackage) ModelElementFactory.getInstance().toElement(p);
  }

  /**
   * Creates a model under parent using the same steps as createPackage, but it checks names with
   * the package-name uniqueness rule and reads the result from getCreatedModel.
   */
  @Override
  public IModel createModel(IPackage parent, String name) throws InvalidEditingException {
    if (parent == null || name == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    final String normalizedName = NameValidator.normalizeName(name, 1);

    assertModelElement(parent);
    CreateModelFromPrjCommand command = new CreateModelFromPrjCommand();
    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
    // Unwraps with getUmlElement rather than getUmlModelElement, as createPackage does; both are
    // cast to UPackage, so parent must wrap a package.
    UPackage umlPackage = (UPackage) ((ModelElementWrapper) parent).getUmlElement();
    try {
      NameValidator.assertUniquePackageName(umlPackage, normalizedName);
      command.createModel(doc, umlPackage, normalizedName);
    } catch (UMLSemanticsException e) {
      if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
        throw new InvalidEditingException("noNameError", "Name of the element should be input.");
      }
      throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
    UModel model = command.getCreatedModel();
    return (IModel) ModelElementFactory.getInstance().toElement(model);
  }

  /**
   * Creates a subsystem under parent. The name is checked with the class-or-package uniqueness
   * rule, which differs from the rules used for plain packages and models; the result comes back
   * as an IPackage wrapper.
   */
  @Override
  public IPackage createSubsystem(IPackage parent, String name) throws InvalidEditingException {
    if (parent == null || name == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    final String normalizedName = NameValidator.normalizeName(name, 1);

    assertModelElement(parent);

    CreateSubsystemFromPrjCommand command = new CreateSubsystemFromPrjCommand();
    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
    UPackage umlPackage = (UPackage) ((ModelElementWrapper) parent).getUmlElement();
    try {
      NameValidator.assertUniqueClassOrPackageName(umlPackage, normalizedName);
      command.createSubsystem(doc, umlPackage, normalizedName);
    } catch (UMLSemanticsException e) {
      if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
        throw new InvalidEditingException("noNameError", "Name of the element should be input.");
      }
      throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
    UPackage subsystem = command.getSubsystem();
    return (IPackage) ModelElementFactory.getInstance().toElement(subsystem);
  }

  /**
   * The class, requirement, test case and interface overloads below differ only in the command
   * they pass in. The command's concrete type later selects the uniqueness rule inside
   * createClassifier, and each call gets a fresh command because the command is mutated there.
   */
  @Override
  public IClass createClass(IPackage parent, String name) throws InvalidEditingException {
    return createClassifier(parent, name, new CreateClassFromPrjCommand());
  }

  @Override
  public IClass createClass(IClass parent, String name) throws InvalidEditingException {
    return createClassifier(parent, name, new CreateClassFromPrjCommand());
  }

  @Override
  public IRequirement createRequirement(IPackage parent, String name) throws InvalidEditingException {
    // The cast to IRequirement assumes ModelElementFactory wraps what the requirement command
    // creates as an IRequirement; the same holds for the test case, node, component and artifact
    // casts.
    return (IRequirement) createClassifier(parent, name, new CreateRequirementFromPrjCommand());
  }

  @Override
  public IRequirement createRequirement(IRequirement parent, String name) throws InvalidEditingException {
    return (IRequirement) createClassifier(parent, name, new CreateRequirementFromPrjCommand());
  }

  @Override
  public ITestCase createTestCase(IPackage parent, String name) throws InvalidEditingException {
    return (ITestCase) createClassifier(parent, name, new CreateTestCaseFromPrjCommand());
  }

  @Override
  public ITestCase createTestCase(ITestCase parent, String name) throws InvalidEditingException {
    return (ITestCase) createClassifier(parent, name, new CreateTestCaseFromPrjCommand());
  }

  @Override
  public IClass createInterface(IPackage parent, String name) throws InvalidEditingException {
    return createClassifier(parent, name, new CreateInterfaceFromPrjCommand());
  }

  @Override
  public IClass createInterface(IClass parent, String name) throws InvalidEditingException {
    return createClassifier(parent, name, new CreateInterfaceFromPrjCommand());
  }

  /**
   * Creates a classifier with the given command.
   * 
   * @param parent the IElement to the class to be created
   * @param name the string of the class name to be created
   * @param cmd the command which will be executed
   * @return the created IClass
   * @exception InvalidEditingException if the classifier cannot be created
   */
  protected IClass createClassifier(INamedElement parent, String name, CreateClassifierFromPrjCommand cmd)
      throws InvalidEditingException {

    // Null checks come first so that neither normalizeName nor the wrapper check ever sees a null
    // parent or name.
    if (parent == null || name == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    final String normalizedName = NameValidator.normalizeName(name, 1);

    assertModelElement(parent);

    // Only class parents are tested for read-only here, so a package parent reaches the command
    // without this test.
    if (parent instanceof IClass && isReadOnlyElement(parent)) {
      throw new InvalidEditingException("readOnly", "Target is read-only.");
    }

    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
    // The caller's command is used directly and its name is set below, so one command instance
    // serves exactly one creation.
    CreateClassifierFromPrjCommand command = cmd;
    UClassifier utype = null;
    UNamespace umlPackage = (UNamespace) ((ModelElementWrapper) parent).getUmlElement();
    try {
      // The instanceof chain picks the uniqueness rule by command type, testing in order and
      // matching subclasses too. A command that matches none of the listed types, such as the
      // class command unless it extends one of them, falls to assertUniqueMemberName in the final
      // else.
      if (command instanceof CreateRequirementFromPrjCommand) {
        NameValidator.assertUniqueRequirementName(umlPackage, normalizedName);
      } else if (command instanceof CreateTestCaseFromPrjCommand) {
        NameValidator.assertUniqueTestCaseName(umlPackage, normalizedName);
      } else if (command instanceof CreateNodeFromPrjCommand) {
        NameValidator.assertUniqueElementName(umlPackage, normalizedName);
      } else if (command instanceof CreateComponentFromPrjCommand) {
        NameValidator.assertUniqueComponentName(umlPackage, normalizedName);
      } else if (command instanceof CreateArtifactFromPrjCommand) {
        NameValidator.assertUniqueName(umlPackage, normalizedName);
      } else if (command instanceof CreateInterfaceFromPrjCommand) {
        NameValidator.assertUniqueNamespaceMemberName(umlPackage, normalizedName);
      } else {
        NameValidator.assertUniqueMemberName(umlPackage, normalizedName);
      }
      // The name must be set on the command before createIn, because createIn receives only the
      // store and the target namespace.
      command.setName(normalizedName);
      command.createIn(doc, umlPackage);
    } catch (UMLSemanticsException e) {
      if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
        throw new InvalidEditingException("noNameError", "Name of the element should be input.");
      }
      throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
    // getClassifier is read only after createIn succeeded; the result is returned as IClass, and
    // the delegating methods cast it on to their narrower interfaces.
    utype = command.getClassifier();
    return (IClass) ModelElementFactory.getInstance().toElement(utype);
  }

  /**
   * Requirement and test case wrappers are refused as attribute owners with parameterError before
   * any wrapper or read-only test. Both parent and type must be wrappers, and type is unwrapped
   * later in createFeature as a ClassifierWrapper.
   */
  @Override
  public IAttribute createAttribute(IClass parent, String name, IClass type) throws InvalidEditingException {
    if (parent == null || parent instanceof RequirementAdapter || parent instanceof TestCase || name == null
        || type == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    // Normalization runs after the null checks, so a null name is reported as parameterError and
    // never reaches NameValidator.
    final String normalizedName = NameValidator.normalizeName(name, 1);

    assertModelElement(parent);
    assertModelElement(type);
    if (isReadOnlyElement(parent)) {
      throw new InvalidEditingException("readOnly", "Target is read-only.");
    }
    return createFeature(parent, normalizedName, type, new CreateAttributeFromPrjCommand());
  }

  /**
   * The string-typed overload refuses more parent kinds than the IClass overload, including block,
   * value type, unit and quantity kind adapters. It also refuses an empty type string, because the
   * string path must resolve a name to a TypeExpression and throws when none is found.
   */
  @Override
  public IAttribute createAttribute(IClass parent, String name, String type) throws InvalidEditingException {
    if (parent == null || parent instanceof RequirementAdapter || parent instanceof TestCase
        || parent instanceof BlockAdapter || parent instanceof InterfaceBlockAdapter
        || parent instanceof ConstraintBlockAdapter || parent instanceof ValueType || parent instanceof Unit
        || parent instanceof QuantityKindAdapter || name == null || type == null || type.isEmpty()) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }
    final String normalizedName = NameValidator.normalizeName(name, 1);

    // Only parent is checked as a wrapper, because the type here is a plain string resolved later
    // by name.
    assertModelElement(parent);
    if (isReadOnlyElement(parent)) {
      throw new InvalidEditingException("readOnly", "Target is read-only.");
    }
    return createFeature(parent, normalizedName, type, new CreateAttributeFromPrjCommand());
  }

  /**
   * create Feature
   * 
   * @param parent The parent of IClass
   * @param name the string of the feature name to be created
   * @param type the IClass or the type name to be set.
   * @param cmd the command
   * @return the created IAttribute
   * @exception InvalidEditingException if the feature cannot be created
   */
  protected IAttribute createFeature(IClass parent, String name, Object type, CreateFeatureCommand cmd)
      throws InvalidEditingException {
    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
    CreateFeatureCommand command = cmd;
    UFeature umlFeature = null;
    try {
      // The ClassifierWrapper cast sits inside the try, so a parent that does not implement it
      // ends up as hasException rather than as a class cast error.
      UClassifier umlClass = ((ClassifierWrapper) parent).getUmlClassifier();
      // Name uniqueness is checked against the owning classifier before the feature exists, so a
      // clash leaves the model unchanged.
      NameValidator.assertUniqueClassifierName(umlClass, name);
      command.setFeatureName(name);
      command.setTargetClassifier(umlClass);
      // The feature is created in the store first and typed afterwards, so setAttributeType always
      // works on an element that already exists in the store.
      command.createFeatureInStore(doc);
      umlFeature = command.getFeature();
      // A type that is neither IClass nor String is skipped, leaving whatever type the command
      // gave the new feature.
      if (type instanceof IClass) {
        setAttributeType((UAttribute) umlFeature, ((ClassifierWrapper) type).getUmlClassifier());
      } else if (type instanceof String) {
        setAttributeType((UAttribute) umlFeature, type);
      }
      return (IAttribute) ModelElementFactory.getInstance().toElement(umlFeature);
    } catch (UMLSemanticsException e) {
      // This literal is compared by string equality with the message that setAttributeType throws
      // for an unresolved type name, so the two texts must stay identical.
      if ("Target classifier doesn't exist.".equals(e.getMessage())) {
        throw new InvalidEditingException("noTargetClassifier", "Target classifier doesn't exist.");
      } else if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
        throw new InvalidEditingException("noNameError", "Name of the element should be input.");
      }
      throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
  }

  /**
   * private method which set the type of the attribute.
   * 
   * @param attr the UAttribute to which the type will be set.
   * @param type the UML class such as UClass, or the type name
   */
  private void setAttributeType(UAttribute attr, Object type) {
    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
    // SimpleAttribute wraps the attribute together with the store, and the type is applied through
    // this wrapper rather than on the UAttribute directly.
    SimpleAttribute simpleAttr = new SimpleAttribute(doc, attr);
    // The map goes to setParameters in both branches; for a UClassifier it stays empty, so setType
    // alone carries the type.
    Map map = new HashMap();
    if (type instanceof UClassifier) {
      simpleAttr.setType((UClassifier) type);
    } else if (type instanceof String) {
      // ModifyNameCommand is bound to the attribute and used here only for its resolveType parser.
      ModifyNameCommand mnc = new ModifyNameCommand();
      mnc.setModelElement(attr);

      // parse the type name without showing dialogs
      boolean quietMessages = MessageDialogs.isQuiet();
      MessageDialogs.setQuiet(true);
      // Both the dialog quiet flag and the global AppContext.quietMode are saved, forced on and
      // restored in finally. A resolveType that throws therefore still leaves both flags as they
      // were before the call.
      final boolean saveQuietMode = AppContext.quietMode;
      AppContext.quietMode = true;
      TypeExpression nameExp = null;
      try {
        nameExp = (TypeExpression) mnc.resolveType((String) type);
      } finally {
        MessageDialogs.setQuiet(quietMessages);
        AppContext.quietMode = saveQuietMode;
      }
      // A null result means the type name did not resolve; this message is the literal that
      // createFeature maps to noTargetClassifier.
      if (nameExp == null) {
        throw new UMLSemanticsException("Target classifier doesn't exist.");
      }
      // The whole resolved expression is stored under this key for setParameters, not just its
      // classifier.
      map.put("t2", nameExp);
    }
    // setParameters runs after setType in the classifier branch as well, with an empty map there.
    simpleAttr.setParameters(map);
  }

  /**
   * returnClass may be null: assertModelElement lets null through, and createOperationWithType
   * treats null as an operation with no return value. The parent rules match the IClass
   * createAttribute, so requirement and test case parents are refused.
   */
  @Override
  public IOperation createOperation(IClass parent, String name, IClass returnClass) throws InvalidEditingException {
    if (parent == null || parent instanceof RequirementAdapter || parent instanceof TestCase || name == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    final String normalizedName = NameValidator.normalizeName(name, 1);

    assertModelElement(parent);
    // The null pass-through in assertModelElement is what allows an operation without a return
    // type via this overload.
    assertModelElement(returnClass);
    if (isReadOnlyElement(parent)) {
      throw new InvalidEditingException("readOnly", "Target is read-only.");
    }
    return createOperationWithType(parent, normalizedName, returnClass);
  }

  @Override
  public IOperation createOperation(IClass parent, String name, String returnType) throws InvalidEditingException {
    // Unit and quantity kind adapters are refused as owners here, unlike in the IClass overload.
    // Both a null and an empty returnType mean no return value.
    if (parent == null || parent instanceof RequirementAdapter || parent instanceof TestCase
        || parent instanceof Unit || parent instanceof QuantityKindAdapter || name == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    final String normalizedName = NameValidator.normalizeName(name, 1);

    assertModelElement(parent);
    if (isReadOnlyElement(parent)) {
      throw new InvalidEditingException("readOnly", "Target is read-only.");
    }
    return createOperationWithType(parent, normalizedName, returnType);
  }

  /**
   * create Operation
   * 
   * @param parent The parent of IClass
   * @param name the string of the operation name to be created
   * @param type the IClass or the type name of the return value, or null for none.
   * @return the created IOperation
   * @exception InvalidEditingException if the operation cannot be created
   */
  private IOperation createOperationWithType(IClass parent, String name, Object type) throws InvalidEditingException {
    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
    UFeature umlFeature = null;
    try {
      UClassifier umlClass = ((ClassifierWrapper) parent).getUmlClassifier();
      // Operations are checked with assertValidName rather than a uniqueness rule, so a second
      // operation with an existing name is not refused here.
      NameValidator.assertValidName(umlClass, name);
      CreateMethodFromPrjCommand command = new CreateMethodFromPrjCommand();
      command.setFeatureName(name);
      command.setTargetClassifier(umlClass);
      command.createFeatureInStore(doc);
      umlFeature = command.getFeature();

      // With no type, only the first return parameter present after creation is removed; the size
      // test skips removal when there is none.
      if (type == null || "".equals(type)) {
        // This SimpleOperation is built with a null store, unlike the one in setOperationType, and
        // is used only to read and remove the return parameter.
        SimpleOperation simpleOperation = new SimpleOperation(null, (UOperation) umlFeature);
        if (simpleOperation.getReturnParameters().size() > 0) {
          SimpleUmlUtil.getSimpleUml((JUParameter) simpleOperation.getReturnParameters().get(0)).remove();
        }
      } else if (type instanceof IClass) {
        // Both typed branches pass through setOperationType, which clears existing return
        // parameters before adding the new one.
        setOperationType((UOperation) umlFeature, ((ClassifierWrapper) type).getUmlClassifier());
      } else if (type instanceof String) {
        setOperationType((UOperation) umlFeature, type);
      }

      return (IOperation) ModelElementFactory.getInstance().toElement(umlFeature);
    } catch (UMLSemanticsException e) {
      if ("Target classifier doesn't exist.".equals(e.getMessage())) {
        throw new InvalidEditingException("noTargetClassifier", "Target classifier doesn't exist.");
      } else if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
        throw new InvalidEditingException("noNameError", "Name of the element should be input.");
      }
      // Unlike createFeature, other semantic errors here report the exception's own message under
      // hasException instead of nameDoubleError.
      throw new InvalidEditingException("hasException", e.getMessage());
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      // Only this generic branch logs the stack trace before translating, so unexpected failures
      // during operation creation leave a log entry.
      logger.error("error has occurred.", e);
      throw new InvalidEditingException("hasException", e.getMessage());
    }
  }

  /**
   * private method which set the return type of the operation.
   * 
   * @param operation the UOperation to which the type will be set.
   * @param type the UML class such as UClass, or the type name
   */
  private void setOperationType(UOperation operation, Object type) throws InvalidEditingException {
    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
    // Existing return parameters are removed first, so the parameter built below is not added
    // beside an older one.
    new SimpleOperation(doc, operation).removeReturnParameters();
    // The JSimpleParameter is built from the store only; createParameter attaches it to the
    // operation, and setParameters applies the map to it.
    JSimpleParameter simpleParam = new JSimpleParameter(doc);
    // The map always receives the direction entry below; the string branch adds the resolved
    // expression too.
    Map map = new HashMap();
    if (type instanceof UClassifier) {
      simpleParam.createParameter(operation, (UClassifier) type);
    } else if (type instanceof String) {

      ModifyNameCommand mnc = new ModifyNameCommand();
      mnc.setModelElement(operation);

      // parse the type name without showing dialogs
      boolean quietMessages = MessageDialogs.isQuiet();
      MessageDialogs.setQuiet(true);
      final boolean saveQuietMode = AppContext.quietMode;
      AppContext.quietMode = true;
      TypeExpression nameExp = null;
      try {
        nameExp = (TypeExpression) mnc.resolveType((String) type);
      } finally {
        MessageDialogs.setQuiet(quietMessages);
        AppContext.quietMode = saveQuietMode;
      }
      if (nameExp == null) {
        throw new UMLSemanticsException("Target classifier doesn't exist.");
      }

      // The parameter is created from the resolved classifier, and the whole expression is stored
      // as well so that details beyond the classifier, such as an array dimension, reach the
      // parameter.
      simpleParam.createParameter(operation, nameExp.getClassifier());
      map.put("t2", nameExp);
    }
    // The direction entry is added whatever the type kind, marking the newly created parameter
    // with the RETURN direction.
    map.put("d4", UParameterDirectionKind.RETURN);
    simpleParam.setParameters(map);
  }

  /**
   * Adds a parameter typed by a wrapped classifier. The operation must be an OperationAdapter, and
   * that cast runs outside the try, while the name is checked against the operation before the
   * command adds the parameter.
   */
  @Override
  public IParameter createParameter(IOperation operation, String name, IClass type) throws InvalidEditingException {
    if (operation == null || name == null || type == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    final String normalizedName = NameValidator.normalizeName(name, 1);

    assertModelElement(operation);
    assertModelElement(type);
    if (isReadOnlyElement(operation)) {
      throw new InvalidEditingException("readOnly", "Target is read-only.");
    }

    final Project project = AppContext.ProjectHolder.getCurrentProject();
    final JomtEntityStore doc = project.doc;
    final UOperation umlOperation = ((OperationAdapter) operation).getUmlOperation();
    try {
      // The name check and the creation share one try, so a clash becomes nameDoubleError and no
      // parameter is added.
      NameValidator.assertUniqueOperationName(umlOperation, normalizedName);
      final CreateParameterFromPropViewCommand command = new CreateParameterFromPropViewCommand();
      command.addParameter(project, doc, umlOperation, normalizedName,
          ((ClassifierWrapper) type).getUmlClassifier());
      UParameter param = command.getCreatedParameter();
      return (IParameter) ModelElementFactory.getInstance().toElement(param);
    } catch (UMLSemanticsException e) {
      if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
        throw new InvalidEditingException("noNameError", "Name of the element should be input.");
      }
      throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
  }

  /**
   * Adds a parameter whose type is given by name. The string is resolved with dialogs and quiet
   * mode suppressed. The parameter is created with the resolved classifier, and the full
   * expression is then applied through JSimpleParameter.
   */
  @Override
  public IParameter createParameter(IOperation operation, String name, String type) throws InvalidEditingException {
    if (operation == null || name == null || type == null || type.isEmpty()) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    final String normalizedName = NameValidator.normalizeName(name, 1);

    assertModelElement(operation);
    if (isReadOnlyElement(operation)) {
      throw new InvalidEditingException("readOnly", "Target is read-only.");
    }
    final Project project = AppContext.ProjectHolder.getCurrentProject();
    final JomtEntityStore doc = project.doc;
    final UOperation umlOperation = ((OperationAdapter) operation).getUmlOperation();
    try {
      NameValidator.assertUniqueOperationName(umlOperation, normalizedName);
      // The type name is resolved in the context of the owning operation, which the command is
      // bound to before resolveType.
      ModifyNameCommand mnc = new ModifyNameCommand();
      mnc.setModelElement(umlOperation);
      // parse the type name without showing dialogs
      boolean quietMessages = MessageDialogs.isQuiet();
      MessageDialogs.setQuiet(true);
      final boolean saveQuietMode = AppContext.quietMode;
      AppContext.quietMode = true;
      TypeExpression nameExp = null;
      try {
        // The saved quiet flags are restored in finally, so a parse failure cannot leave dialogs
        // silenced.
        nameExp = (TypeExpression) mnc.resolveType(type);
      } finally {
        MessageDialogs.setQuiet(quietMessages);
        AppContext.quietMode = saveQuietMode;
      }
      // The command receives only the classifier, and the richer expression is applied in a
      // separate step below.
      final CreateParameterFromPropViewCommand command = new CreateParameterFromPropViewCommand();
      command.addParameter(project, doc, umlOperation, normalizedName, nameExp.getClassifier());
      UParameter param = command.getCreatedParameter();

      // The created parameter is cast to JUParameter so that JSimpleParameter can wrap it together
      // with the store.
      JSimpleParameter simpleParam = new JSimpleParameter(doc, (JUParameter) param);
      Map map = new HashMap();
      map.put("t2", nameExp);
      simpleParam.setParameters(map);
      return (IParameter) ModelElementFactory.getInstance().toElement(param);
    } catch (UMLSemanticsException e) {
      if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
        throw new InvalidEditingException("noNameError", "Name of the element should be input.");
      }
      throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
  }

  /**
   * Association, source-end and target-end names use mode 0, and a null name simply skips its
   * setter so the command keeps its own default. Each end name is checked for uniqueness twice,
   * once with the classes in source-target order and once reversed.
   */
  @Override
  public IAssociation createAssociation(IClass sourceClass, IClass targetClass, String name, String sourceEnd,
      String targetEnd) throws InvalidEditingException {
    if (sourceClass == null || targetClass == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    // Mode 0 is used for optional names, in contrast with mode 1 for required element names.
    final String normalizedName = NameValidator.normalizeName(name, 0);
    final String normalizedSourceEnd = NameValidator.normalizeName(sourceEnd, 0);
    final String normalizedTargetEnd = NameValidator.normalizeName(targetEnd, 0);

    assertModelElement(sourceClass);
    assertModelElement(targetClass);
    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
    try {
      final UClassifier umlSourceClass = ((ClassifierWrapper) sourceClass).getUmlClassifier();
      final UClassifier umlTargetClass = ((ClassifierWrapper) targetClass).getUmlClassifier();
      // The source end name is checked against source then target, and the target end name against
      // target then source; both checks finish before anything is created.
      NameValidator.assertUniqueAssociationEndName(umlSourceClass, umlTargetClass, normalizedSourceEnd);
      NameValidator.assertUniqueAssociationEndName(umlTargetClass, umlSourceClass, normalizedTargetEnd);
      CreateAssociationCommand command = new CreateAssociationCommand();
      // Both ends receive the same literal navigability value before the end names are set.
      command.setSourceNavigableType("unspecified navigable");
      command.setTargetNavigableType("unspecified navigable");
      if (normalizedName != null) {
        command.setRelationName(normalizedName);
      }
      if (normalizedSourceEnd != null) {
        command.setSourceName(normalizedSourceEnd);
      }
      if (normalizedTargetEnd != null) {
        command.setTargetName(normalizedTargetEnd);
      }
      command.setSourceElement(umlSourceClass);
      command.setTargetElement(umlTargetClass);
      command.createAndInit(doc);
      UAssociation ua = (UAssociation) command.getCreatedElement();
      return (IAssociation) ModelElementFactory.getInstance().toElement(ua);
    } catch (UMLSemanticsException e) {
      // The mapping is reversed compared with the element creators: only the unique-name message
      // becomes nameDoubleError, and every other semantic error is reported as noNameError.
      if (e.getMessage().equals("classifier_unique_name_error.message")) {
        throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
      }
      throw new InvalidEditingException("noNameError", "Name of the element should be input.");
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
  }

  /**
   * Creates an association class between two classifiers. Names and end checks mirror
   * createAssociation, but the class name comes from nameAssociationClass and is applied with
   * setClassName.
   */
  @Override
  public IAssociationClass createAssociationClass(IClass sourceClass, IClass targetClass, String name,
      String sourceEnd, String targetEnd) throws InvalidEditingException {
    if (sourceClass == null || targetClass == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    final String normalizedName = NameValidator.normalizeName(name, 0);
    final String normalizedSourceEnd = NameValidator.normalizeName(sourceEnd, 0);
    final String normalizedTargetEnd = NameValidator.normalizeName(targetEnd, 0);

    assertModelElement(sourceClass);
    assertModelElement(targetClass);
    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
    try {
      final UClassifier umlSourceClass = ((ClassifierWrapper) sourceClass).getUmlClassifier();
      final UClassifier umlTargetClass = ((ClassifierWrapper) targetClass).getUmlClassifier();

      // nameAssociationClass maps the requested, possibly null, name to the class name used; it
      // runs inside the try, so its semantic errors share the mapping below.
      final String fixedName = NameValidator.nameAssociationClass(umlSourceClass, umlTargetClass, normalizedName);

      NameValidator.assertUniqueAssociationEndName(umlSourceClass, umlTargetClass, normalizedSourceEnd);
      NameValidator.assertUniqueAssociationEndName(umlTargetClass, umlSourceClass, normalizedTargetEnd);

      CreateAssociationClassCommand command = new CreateAssociationClassCommand();
      // A null result from nameAssociationClass skips setClassName, leaving naming to the command.
      if (fixedName != null) {
        command.setClassName(fixedName);
      }
      if (normalizedSourceEnd != null) {
        command.setSourceEndName(normalizedSourceEnd);
      }
      if (normalizedTargetEnd != null) {
        command.setTargetEndName(normalizedTargetEnd);
      }
      command.setSourceElement(umlSourceClass);
      command.setTargetElement(umlTargetClass);
      command.createAndInit(doc);
      UAssociation ua = (UAssociation) command.getCreatedElement();
      return (IAssociationClass) ModelElementFactory.getInstance().toElement(ua);
    } catch (UMLSemanticsException e) {
      if (e.getMessage().equals("classifier_unique_name_error.message")) {
        throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
      }
      throw new InvalidEditingException("noNameError", "Name of the element should be input.");
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
  }

  /**
   * Creates a generalization in which sourceClass is the subtype and targetClass the supertype, as
   * the loop test shows. Both classes must be writable, and loop and duplicate checks run before
   * the try, so they throw their own keys directly.
   */
  @Override
  public IGeneralization createGeneralization(IClass sourceClass, IClass targetClass, String name)
      throws InvalidEditingException {
    if (sourceClass == null || targetClass == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    // A null name leaves the generalization unnamed, because the setter below is skipped.
    final String normalizedName = NameValidator.normalizeName(name, 0);

    assertModelElement(sourceClass);
    assertModelElement(targetClass);
    if (isReadOnlyElement(sourceClass) || isReadOnlyElement(targetClass)) {
      throw new InvalidEditingException("readOnly", "Target is read-only.");
    }

    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
    CreateGeneralizationCommand command = new CreateGeneralizationCommand();
    if (normalizedName != null) {
      command.setName(normalizedName);
    }
    UClassifier ucTarget = ((ClassifierWrapper) targetClass).getUmlClassifier();
    UClassifier ucSource = ((ClassifierWrapper) sourceClass).getUmlClassifier();
    // The command asks JomtUtilities for an existing relation between the pair; the checks below
    // run only when one is found.
    UGeneralization possible = JomtUtilities.getGeneralizableRelation(ucTarget, ucSource);
    if (possible != null) {
      // An existing relation with source as supertype and target as subtype would close a cycle.
      // For example, if B already generalizes to A and the call passes source A and target B, that
      // relation matches and the call is refused.
      if (possible.getSupertype() == ucSource && possible.getSubtype() == ucTarget) {
        throw new InvalidEditingException("classfierLoopError", "Generalization relationship loops are not permitted.");
      }
      // If the found relation already belongs to the source's generalizations, the call only
      // repeats an existing one and is refused as generalizationExists.
      if (ucSource.getGeneralizations().contains(possible)) {
        throw new InvalidEditingException("generalizationExists", "The generalization relationship already exists.");
      }
    }
    try {
      // The arguments are passed target first, then source, matching the command's parameter
      // order.
      command.prepareGeneralization(doc, ucTarget, ucSource);
      UGeneralization g = command.getGeneralization();
      return (IGeneralization) ModelElementFactory.getInstance().toElement(g);
    } catch (UMLSemanticsException e) {
      // Classifier and realization loop messages both map to classfierLoopError, and the leaf
      // message maps to leafError.
      if (e.getMessage().equals("classifier_loop_error.message")) {
        throw new InvalidEditingException("classfierLoopError", "Generalization relationship loops are not permitted.");
      } else if (e.getMessage().equals("realization_loop_error.message")) {
        throw new InvalidEditingException("classfierLoopError", "Generalization relationship loops are not permitted.");
      } else if (e.getMessage().equals("classifier_leaf_error.message")) {
        // Any other semantic message is passed through under hasException.
        throw new InvalidEditingException("leafError", "Leaf elements cannot have child elements.");
      }
      throw new InvalidEditingException("hasException", e.getMessage());
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
  }

  /**
   * Creates a realization from sourceClass to targetClass. A target with the specific full name
   * tested below is made writable for the duration of the call, and the finally block restores its
   * flag whatever the outcome.
   */
  @Override
  public IRealization createRealization(IClass sourceClass, IClass targetClass, String name)
      throws InvalidEditingException {
    if (sourceClass == null || targetClass == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    final String normalizedName = NameValidator.normalizeName(name, 0);

    assertModelElement(sourceClass);
    assertModelElement(targetClass);

    // The store is fetched before the read-only toggle so that every path below runs against the
    // same document.
    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

    // RTC Lightweight
    if (targetClass.getFullName("::").equals("RTC::LightweightRTObject")) {
      UModelElement umLightweight = ((ClassifierWrapper) targetClass).getUmlModelElement();
      EntityStore.markModified(umLightweight);
      umLightweight.setReadOnly(false);
    }
    try {
      // The read-only test is inside the try so the finally restore still runs when it fails.
      if (isReadOnlyElement(sourceClass) || isReadOnlyElement(targetClass)) {
        throw new InvalidEditingException("readOnly", "Target is read-only.");
      }

      CreateRealizationCommand command = new CreateRealizationCommand();
      if (normalizedName != null) {
        command.setRelationName(normalizedName);
      }
      UClassifier client = ((ClassifierWrapper) sourceClass).getUmlClassifier();
      UClassifier supplier = ((ClassifierWrapper) targetClass).getUmlClassifier();
      // The duplicate check looks for an existing usage from supplier to client and refuses the
      // call only if the client already lists it among its client dependencies.
      UUsage possible = command.findExistingUsage(supplier, client);
      if (possible != null) {
        if (client.getClientDependencys().contains(possible)) {
          throw new InvalidEditingException("realizationExists", "The realization relationship already exists.");
        }
      }
      // The supplier is set as the command's source and the client as its target, the reverse of
      // the method's parameter names.
      command.setSourceElement(supplier);
      command.setTargetElement(client);
      command.createAndInit(doc);
      UUsage realization = (UUsage) command.getCreatedElement();
      return (IRealization) ModelElementFactory.getInstance().toElement(realization);
    } catch (InvalidEditingException e) {
      // InvalidEditingException is rethrown unchanged so the generic Exception branch below does
      // not rewrap the readOnly and realizationExists errors as hasException.
      throw e;
    } catch (UMLSemanticsException e) {
      // The invalid-realization message gets its own key; the two loop messages both become
      // realizationLoopError.
      if (e.getMessage().equals("invalid_realization.message")) {
        throw new InvalidEditingException("invalidRalization",
            "Invalid realization. Please add a realization to an interface.");
      } else if (e.getMessage().equals("classifier_loop_error.message")) {
        throw new InvalidEditingException("realizationLoopError", "Realization relationship loops are not permitted.");
      } else if (e.getMessage().equals("realization_loop_error.message")) {
        throw new InvalidEditingException("realizationLoopError", "Realization relationship loops are not permitted.");
      }
      // Other semantic messages pass through under hasException.
      throw new InvalidEditingException("hasException", e.getMessage());
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    } finally {
      // Restores the read-only flag that was cleared above. This runs whether the checks and
      // createAndInit succeed or throw.
      if (targetClass.getFullName("::").equals("RTC::LightweightRTObject")) {
        UModelElement umLightweight = ((ClassifierWrapper) targetClass).getUmlModelElement();
        EntityStore.markModified(umLightweight);
        umLightweight.setReadOnly(true);
      }
    }

  }

  /**
   * Creates a usage with the same supplier and client handling as createRealization, but it has no
   * read-only toggle. Its duplicate check runs before the try, so usageExists is thrown directly.
   */
  @Override
  public IUsage createUsage(IClass sourceClass, IClass targetClass, String name) throws InvalidEditingException {
    if (sourceClass == null || targetClass == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    final String normalizedName = NameValidator.normalizeName(name, 0);

    assertModelElement(sourceClass);
    assertModelElement(targetClass);
    if (isReadOnlyElement(sourceClass) || isReadOnlyElement(targetClass)) {
      throw new InvalidEditingException("readOnly", "Target is read-only.");
    }

    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

    CreateUsageCommand command = new CreateUsageCommand();
    if (normalizedName != null) {
      command.setRelationName(normalizedName);
    }
    // sourceClass is the client and targetClass the supplier, and they are handed to the command
    // in reverse order below.
    UClassifier client = ((ClassifierWrapper) sourceClass).getUmlClassifier();
    UClassifier supplier = ((ClassifierWrapper) targetClass).getUmlClassifier();
    // An existing usage counts as a duplicate only when the client already holds it as a client
    // dependency.
    UUsage possible = command.findExistingUsage(supplier, client);
    if (possible != null) {
      if (client.getClientDependencys().contains(possible)) {
        throw new InvalidEditingException("usageExists", "The usage relationship already exists.");
      }
    }
    try {
      command.setSourceElement(supplier);
      command.setTargetElement(client);
      command.createAndInit(doc);
      UUsage usage = (UUsage) command.getCreatedElement();
      return (IUsage) ModelElementFactory.getInstance().toElement(usage);
    } catch (UMLSemanticsException e) {
      // The shared invalid-realization message is reported for usages as invalidUsage.
      if (e.getMessage().equals("invalid_realization.message")) {
        throw new InvalidEditingException("invalidUsage", "Invalid usage. Please add a usage to an interface.");
      } else if (e.getMessage().equals("classifier_loop_error.message")) {
        throw new InvalidEditingException("usageLoopError", "Usage relationsip loops are not permitted.");
      } else if (e.getMessage().equals("realization_loop_error.message")) {
        throw new InvalidEditingException("usageLoopError", "Usage relationsip loops are not permitted.");
      }
      throw new InvalidEditingException("hasException", e.getMessage());
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
  }

  /**
   * Creates a plain dependency between two classes or packages. The type check runs before the
   * wrapper check, so a wrong kind is reported as illegalModelType first. This method makes no
   * duplicate check, and every semantic error passes through under hasException.
   */
  @Override
  public IDependency createDependency(INamedElement source, INamedElement target, String name)
      throws InvalidEditingException {
    if (source == null || target == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    final String normalizedName = NameValidator.normalizeName(name, 0);
    // assertClassOrPackage accepts only IClass or IPackage instances and refuses everything else
    // with illegalModelType.
    assertClassOrPackage(source);
    assertClassOrPackage(target);
    assertModelElement(source);
    assertModelElement(target);
    // Either side being read-only refuses the call, because a dependency touches both ends.
    if (isReadOnlyElement(source) || isReadOnlyElement(target)) {
      throw new InvalidEditingException("readOnly", "Target is read-only.");
    }
    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

    try {
      // Both ends are unwrapped with getUmlModelElement inside the try, so a failed cast reaches
      // the generic branch.
      CreateDependencyCommand command = new CreateDependencyCommand();
      if (normalizedName != null) {
        command.setRelationName(normalizedName);
      }
      final UModelElement ums = ((ModelElementWrapper) source).getUmlModelElement();
      final UModelElement umt = ((ModelElementWrapper) target).getUmlModelElement();
      command.setSourceElement(ums);
      command.setTargetElement(umt);
      // Dependencies are created with createInStore, while associations and usages use
      // createAndInit.
      command.createInStore(doc);
      UDependency dependency = (UDependency) command.getCreatedElement();
      return (IDependency) ModelElementFactory.getInstance().toElement(dependency);
    } catch (UMLSemanticsException e) {
      // No semantic message is mapped to a specific key here; the caller receives the raw message.
      throw new InvalidEditingException("hasException", e.getMessage());
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
  }

  /**
   * Creates a derive dependency between two requirements. Both ends must be IRequirement and
   * writable, and otherwise it follows createDependency.
   */
  @Override
  public IDependency createDeriveReqtDependency(IRequirement source, IRequirement target, String name)
      throws InvalidEditingException {
    if (source == null || target == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    final String normalizedName = NameValidator.normalizeName(name, 0);
    // The requirement assertions run before assertModelElement, so a non-requirement is reported
    // as illegalModelType even when it is not a wrapper either.
    assertRequirement(source);
    assertRequirement(target);
    assertModelElement(source);
    assertModelElement(target);
    if (isReadOnlyElement(source) || isReadOnlyElement(target)) {
      throw new InvalidEditingException("readOnly", "Target is read-only.");
    }
    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

    try {
      CreateDeriveDependencyCommand command = new CreateDeriveDependencyCommand();
      if (normalizedName != null) {
        command.setRelationName(normalizedName);
      }
      final UModelElement ums = ((ModelElementWrapper) source).getUmlModelElement();
      final UModelElement umt = ((ModelElementWrapper) target).getUmlModelElement();
      command.setSourceElement(ums);
      command.setTargetElement(umt);
      command.createInStore(doc);
      UDependency dependency = (UDependency) command.getCreatedElement();
      return (IDependency) ModelElementFactory.getInstance().toElement(dependency);
    } catch (UMLSemanticsException e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
  }

  /**
   * Creates a copy dependency between two requirements, with the same checks and error mapping as
   * the derive dependency.
   */
  @Override
  public IDependency createCopyDependency(IRequirement source, IRequirement target, String name)
      throws InvalidEditingException {
    if (source == null || target == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    final String normalizedName = NameValidator.normalizeName(name, 0);
    // Both sides must pass the requirement test; either one being read-only refuses the call.
    assertRequirement(source);
    assertRequirement(target);
    assertModelElement(source);
    assertModelElement(target);
    if (isReadOnlyElement(source) || isReadOnlyElement(target)) {
      throw new InvalidEditingException("readOnly", "Target is read-only.");
    }
    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

    try {
      CreateCopyDependencyCommand command = new CreateCopyDependencyCommand();
      if (normalizedName != null) {
        command.setRelationName(normalizedName);
      }
      final UModelElement ums = ((ModelElementWrapper) source).getUmlModelElement();
      final UModelElement umt = ((ModelElementWrapper) target).getUmlModelElement();
      command.setSourceElement(ums);
      command.setTargetElement(umt);
      command.createInStore(doc);
      UDependency dependency = (UDependency) command.getCreatedElement();
      return (IDependency) ModelElementFactory.getInstance().toElement(dependency);
    } catch (UMLSemanticsException e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
  }

  /**
   * Creates a satisfy dependency from any container accepted by assertContainer to a requirement;
   * only the target must be an IRequirement.
   */
  @Override
  public IDependency createSatisfyDependency(INamedElement source, IRequirement target, String name)
      throws InvalidEditingException {
    if (source == null || target == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    final String normalizedName = NameValidator.normalizeName(name, 0);
    // assertContainer accepts classes, subsystems, plain packages and models other than ER models.
    assertContainer(source);
    assertRequirement(target);
    assertModelElement(source);
    assertModelElement(target);
    if (isReadOnlyElement(source) || isReadOnlyElement(target)) {
      throw new InvalidEditingException("readOnly", "Target is read-only.");
    }
    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

    try {
      CreateSatisfyDependencyCommand command = new CreateSatisfyDependencyCommand();
      if (normalizedName != null) {
        command.setRelationName(normalizedName);
      }
      final UModelElement ums = ((ModelElementWrapper) source).getUmlModelElement();
      final UModelElement umt = ((ModelElementWrapper) target).getUmlModelElement();
      command.setSourceElement(ums);
      command.setTargetElement(umt);
      command.createInStore(doc);
      UDependency dependency = (UDependency) command.getCreatedElement();
      return (IDependency) ModelElementFactory.getInstance().toElement(dependency);
    } catch (UMLSemanticsException e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
  }

  /**
   * Creates a verify dependency from a test case to a requirement; the source must be an ITestCase
   * and the target an IRequirement.
   */
  @Override
  public IDependency createVerifyDependency(ITestCase source, IRequirement target, String name)
      throws InvalidEditingException {
    if (source == null || target == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    final String normalizedName = NameValidator.normalizeName(name, 0);
    // The kind checks run before the wrapper checks, as in the other requirement relations.
    assertTestCase(source);
    assertRequirement(target);
    assertModelElement(source);
    assertModelElement(target);
    if (isReadOnlyElement(source) || isReadOnlyElement(target)) {
      throw new InvalidEditingException("readOnly", "Target is read-only.");
    }
    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

    try {
      CreateVerifyDependencyCommand command = new CreateVerifyDependencyCommand();
      if (normalizedName != null) {
        command.setRelationName(normalizedName);
      }
      final UModelElement ums = ((ModelElementWrapper) source).getUmlModelElement();
      final UModelElement umt = ((ModelElementWrapper) target).getUmlModelElement();
      command.setSourceElement(ums);
      command.setTargetElement(umt);
      command.createInStore(doc);
      UDependency dependency = (UDependency) command.getCreatedElement();
      return (IDependency) ModelElementFactory.getInstance().toElement(dependency);
    } catch (UMLSemanticsException e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
  }

  /**
   * Creates a refine dependency from a container to a requirement, with the same source rules as
   * createSatisfyDependency.
   */
  @Override
  public IDependency createRefineDependency(INamedElement source, IRequirement target, String name)
      throws InvalidEditingException {
    if (source == null || target == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    final String normalizedName = NameValidator.normalizeName(name, 0);
    // The source passes through assertContainer and the target through assertRequirement before
    // any wrapper or read-only test.
    assertContainer(source);
    assertRequirement(target);
    assertModelElement(source);
    assertModelElement(target);
    if (isReadOnlyElement(source) || isReadOnlyElement(target)) {
      throw new InvalidEditingException("readOnly", "Target is read-only.");
    }
    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

    try {
      CreateRefineDependencyCommand command = new CreateRefineDependencyCommand();
      if (normalizedName != null) {
        command.setRelationName(normalizedName);
      }
      final UModelElement ums = ((ModelElementWrapper) source).getUmlModelElement();
      final UModelElement umt = ((ModelElementWrapper) target).getUmlModelElement();
      command.setSourceElement(ums);
      command.setTargetElement(umt);
      command.createInStore(doc);
      UDependency dependency = (UDependency) command.getCreatedElement();
      return (IDependency) ModelElementFactory.getInstance().toElement(dependency);
    } catch (UMLSemanticsException e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
  }

  /**
   * Creates a trace dependency between two requirements, following the same steps as the derive
   * and copy variants.
   */
  @Override
  public IDependency createTraceDependency(IRequirement source, IRequirement target, String name)
      throws InvalidEditingException {
    if (source == null || target == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    final String normalizedName = NameValidator.normalizeName(name, 0);
    // Both ends must be requirements; the rest matches the other requirement relations.
    assertRequirement(source);
    assertRequirement(target);
    assertModelElement(source);
    assertModelElement(target);
    if (isReadOnlyElement(source) || isReadOnlyElement(target)) {
      throw new InvalidEditingException("readOnly", "Target is read-only.");
    }
    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

    try {
      // create new CreateTraceDependencyCommand
      CreateTraceDependencyCommand command = new CreateTraceDependencyCommand();
      if (normalizedName != null) {
        command.setRelationName(normalizedName);
      }
      final UModelElement ums = ((ModelElementWrapper) source).getUmlModelElement();
      final UModelElement umt = ((ModelElementWrapper) target).getUmlModelElement();
      // set Source
      command.setSourceElement(ums);
      // set Target
      command.setTargetElement(umt);
      command.createInStore(doc);
      UDependency dependency = (UDependency) command.getCreatedElement();
      return (IDependency) ModelElementFactory.getInstance().toElement(dependency);

    } catch (UMLSemanticsException e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
  }

  /**
   * Adds a tagged value to any wrapped element whose UML element is a UModelElement. The value may
   * be any non-null string, while the name is checked for line breaks, emptiness, root-model
   * namespace rules, language-profile rules and uniqueness, in that order.
   */
  @Override
  public ITaggedValue createTaggedValue(IElement parent, String name, String value) throws InvalidEditingException {

    // Only the name is tested for CR or LF; the value is passed through as given.
    if (parent == null || name == null || value == null || containsLineBreak(name)) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    // An empty name is refused here before normalization, with the same key that the semantic
    // no-name error uses.
    if ("".equals(name)) {
      throw new InvalidEditingException("noNameError", "Name of the element should be input.");
    }
    // Normalization uses mode 1 like the element creators, and all later checks use the normalized
    // name.
    final String Name = NameValidator.normalizeName(name, 1);

    // The namespace restriction applies only to the root model, meaning an IModel without an
    // owner.
    if (isRootModelElement(parent)) {

      if (!isAllowedNamespace(Name)) {
        throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
      }

    }

    // The UML element is taken before the wrapper assertion, and this cast sits outside the try
    // block.
    UElement element = ((ModelElementWrapper) parent).getUmlElement();

    // Reserved language-profile keys are validated against the target element before the store is
    // touched.
    validateProfileName(Name, element);

    assertModelElement(parent);

    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
    UModelElement model = null;
    try {
      // Only UModelElement instances can hold tagged values; other UElement kinds are refused.
      if (!(element instanceof UModelElement)) {
        throw new InvalidEditingException("taggedValueTargetError", "TaggedValue cannot be set to this element.");
      }
      model = (UModelElement) element;

      // A tag with the same name on the element is refused as a duplicate before the command adds
      // anything.
      NameValidator.assertUniqueTaggedValue(model, Name, null);

      CreateTaggedValueFromPropertyViewCommand create = new CreateTaggedValueFromPropertyViewCommand();
      // The command creates the tag in the store and returns it, and the result is wrapped for the
      // caller.
      UTaggedValue retTagValue = create.addTaggedValue(doc, model, Name, value);
      return (ITaggedValue) ModelElementFactory.getInstance().toElement(retTagValue);
    } catch (UMLSemanticsException e) {
      if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
        throw new InvalidEditingException("noNameError", "Name of the element should be input.");
      }
      throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
  }

  /**
   * Decides which tag names the root model accepts. The first test is a narrower case of the
   * second, since its prefix extends the second's with a further segment, so it must stay first. A
   * name equal to or under that sub-namespace is allowed, other names in the wider namespace or in
   * the third namespace are refused, and names outside all three pass.
   */
  private boolean isAllowedNamespace(String Name) {

    // Each namespace is matched by equality or by the name plus a dot, so a first segment that
    // only begins with the same letters, without a dot, is not matched.
    if (Name.equals("astah.rtc") || Name.startsWith("astah.rtc.")) {
      return true;
    } else if (Name.equals("astah") || Name.startsWith("astah.")) {
      return false;
    } else if (Name.equals("jude") || Name.startsWith("jude.")) {
      return false;
    }
    return true;

  }

  /**
   * Returns true when the name contains a carriage return or line feed anywhere; an empty name
   * yields false.
   */
  private boolean containsLineBreak(String name) {

    if (name.indexOf("\r") != -1 || name.indexOf("\n") != -1) {
      return true;
    }
    return false;
  }

  /**
   * Validates names under the reserved dotted prefix. Each of the three language sub-prefixes
   * requires the name to be among ProfileUtil's tagged-value keys for that language on this
   * element, and the element itself must belong to that language. Any other name under the
   * reserved prefix is refused, while names without it pass unchanged.
   */
  private void validateProfileName(String name, UElement element) throws InvalidEditingException {
    final ProfileUtil profileUtil = ProfileUtil.getInstance();

    // The branches use startsWith, so they are tested in order and the catch-all reserved-prefix
    // branch must stay last.
    if (name.startsWith("jude.java")) {
      if (!profileUtil.getTaggedValueKeys(element, "java", false).contains(name)) {
        throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
      }

      if (!isJavaElement(element)) {
        throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
      }
    } else if (name.startsWith("jude.c_sharp")) {
      if (!profileUtil.getTaggedValueKeys(element, "c_sharp", false).contains(name)) {
        throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
      }

      if (!isCSharpElement(element)) {
        throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
      }
    } else if (name.startsWith("jude.c_plus")) {
      if (!profileUtil.getTaggedValueKeys(element, "c_plus", false).contains(name)) {
        throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
      }

      if (!isCPlusElement(element)) {
        throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
      }

    } else if (name.startsWith("jude.")) {
      // Reached for a name under the reserved prefix that matches none of the three language
      // sub-prefixes.
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

  }

  /**
   * Classifiers, attributes and operations are asked through their Simple wrappers whether they
   * are Java elements; any other element kind yields false, so Java-specific keys are refused for
   * it.
   */
  private boolean isJavaElement(UElement element) {
    boolean result = false;
    if (element instanceof UClassifier) {
      SimpleClassifier simple = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(element);
      result = simple.isJavaClass();
    } else if (element instanceof UAttribute) {
      SimpleAttribute simple = (SimpleAttribute) SimpleUmlUtil.getSimpleUml(element);
      result = simple.isJavaAttribute();
    } else if (element instanceof UOperation) {
      SimpleOperation simple = (SimpleOperation) SimpleUmlUtil.getSimpleUml(element);
      result = simple.isJavaOperation();
    }
    return result;
  }

  /**
   * Same dispatch as isJavaElement with the C# checks; parameters and other kinds yield false.
   */
  private boolean isCSharpElement(UElement element) {
    boolean result = false;
    if (element instanceof UClassifier) {
      SimpleClassifier simple = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(element);
      result = simple.isCSharpClass();
    } else if (element instanceof UAttribute) {
      SimpleAttribute simple = (SimpleAttribute) SimpleUmlUtil.getSimpleUml(element);
      result = simple.isCSharpAttribute();
    } else if (element instanceof UOperation) {
      SimpleOperation simple = (SimpleOperation) SimpleUmlUtil.getSimpleUml(element);
      result = simple.isCSharpOperation();
    }
    return result;
  }

  /**
   * Same dispatch with the C++ checks; unlike the Java and C# checks, parameters also qualify
   * here.
   */
  private boolean isCPlusElement(UElement element) {
    boolean result = false;
    if (element instanceof UClassifier) {
      SimpleClassifier simple = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(element);
      result = simple.isCPlusClass();
    } else if (element instanceof UAttribute) {
      SimpleAttribute simple = (SimpleAttribute) SimpleUmlUtil.getSimpleUml(element);
      result = simple.isCPlusAttribute();
    } else if (element instanceof UOperation) {
      SimpleOperation simple = (SimpleOperation) SimpleUmlUtil.getSimpleUml(element);
      result = simple.isCPlusOperation();
    } else if (element instanceof UParameter) {
      SimpleParameter simple = (SimpleParameter) SimpleUmlUtil.getSimpleUml(element);
      result = simple.isCPlusParameter();
    }
    return result;
  }

  /**
   * Creates a constraint on an attribute, operation, association, dependency, realization,
   * generalization, class or message. The name uses mode -1, which differs from both other modes
   * used in this class. There is no assertModelElement call, so a non-wrapper fails at the cast
   * inside the try and is reported as hasException.
   */
  @Override
  public IConstraint createConstraint(INamedElement parent, String name) throws InvalidEditingException {
    if (parent == null || name == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }
    // The normalized value is checked with assertValidElementName inside the try, so its failures
    // use the mapping below.
    final String Name = NameValidator.normalizeName(name, -1);

    // The supported-type test runs before the read-only test, so an unsupported kind is refused
    // even when it is read-only.
    assertSupportedType(parent);
    if (isReadOnlyElement(parent)) {
      throw new InvalidEditingException("readOnly", "Target is read-only.");
    }

    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
    try {
      // The cast is inside the try, so a parent that is not a ModelElementWrapper ends up in the
      // generic branch.
      UModelElement model = ((ModelElementWrapper) parent).getUmlModelElement();

      // Only validity is checked, not uniqueness, so several constraints on one element may share
      // a name.
      NameValidator.assertValidElementName(model, Name);

      CreateConstraintFromPropViewCommand command = new CreateConstraintFromPropViewCommand();
      command.setConstraintName(Name);
      UConstraint constraint = command.createConstraint(doc, model);

      // ensureWellFormed validates the created constraint, and its semantic errors go through the
      // same mapping as the creation errors.
      constraint.ensureWellFormed();

      return (IConstraint) ModelElementFactory.getInstance().toElement(constraint);
    } catch (UMLSemanticsException e) {
      if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
        throw new InvalidEditingException("noNameError", "Name of the element should be input.");
      } else {
        throw new InvalidEditingException("hasException", e.getMessage());
      }
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
  }

  /**
   * Adds a qualifier of the given type. The parent attribute must be an association end, and the
   * qualifier is attached to the opposite end of that association, not to the end that was passed
   * in.
   */
  @Override
  public IAttribute createQualifier(IAttribute parent, String name, IClass type) throws InvalidEditingException {
    if (parent == null || name == null || type == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    final String normalizedName = NameValidator.normalizeName(name, 1);

    assertModelElement(parent);
    assertModelElement(type);
    if (isReadOnlyElement(parent)) {
      throw new InvalidEditingException("readOnly", "Target is read-only.");
    }
    // Attributes that are not association ends return null here and are refused with
    // noAssociationEnd.
    UAssociationEnd source = ((AttributeWrapper) parent).getUmlAssociationEnd();
    if (source == null) {
      throw new InvalidEditingException("noAssociationEnd", "AssociationEnd does not exist.");
    }

    // For an association whose ends are the given end and one other, the other end receives the
    // qualifier.
    UAssociationEnd target = getOppositeEnd(source);
    if (target == null) {
      throw new InvalidEditingException("noAssociationEnd", "AssociationEnd does not exist.");
    }

    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
    try {
      AddQualifierCommand command = new AddQualifierCommand();
      command.setQualifierName(normalizedName);
      command.setQualifierType(((ClassifierWrapper) type).getUmlClassifier());
      // The command receives the opposite end, so the qualifier lives on the end across from the
      // attribute the caller passed.
      command.setAssociationEnd(target);
      UAttribute retAttribute = command.createQualifier(doc);

      // validation
      retAttribute.ensureWellFormed();

      return (IAttribute) ModelElementFactory.getInstance().toElement(retAttribute);
    } catch (UMLSemanticsException e) {
      if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
        throw new InvalidEditingException("noNameError", "Name of the element should be input.");
      } else {
        throw new InvalidEditingException("hasException", e.getMessage());
      }
    } catch (BadTransactionException e) {
      // A BadTransactionException is also checked for the no-name message before it is reported as
      // badTransaction.
      if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
        throw new InvalidEditingException("noNameError", "Name of the element should be input.");
      }
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
  }

  /**
   * Returns the association's other end, or null when the end has no association. It returns
   * connection 0 unless that is source itself, compared by identity, and otherwise connection 1:
   * with ends e0 and e1, passing e1 gives e0 and passing e0 gives e1.
   */
  private UAssociationEnd getOppositeEnd(UAssociationEnd source) {
    UAssociation umlAssociation = source.getAssociation();
    if (umlAssociation == null) {
      return null;
    }
    // Only connections 0 and 1 are consulted, so a third connection is never returned.
    if (umlAssociation.getConnection(0) != source) {
      return umlAssociation.getConnection(0);
    } else {
      return umlAssociation.getConnection(1);
    }
  }

  /**
   * Creates a template binding
   * 
   * @param boundElement a bounded Element
   * @param template a template class
   * @return the created ITemplateBinding
   * @throws InvalidEditingException
   */
  @Override
  public ITemplateBinding createTemplateBinding(IClass boundElement, IClass template) throws InvalidEditingException {
    // Both arguments must be non-null wrappers before the read-only and template tests run.
    if (boundElement == null || template == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    assertModelElement(boundElement);
    assertModelElement(template);

    // The call is refused only when template and bound element are both read-only; one read-only
    // side alone passes this test.
    if (isReadOnlyElement(template) && isReadOnlyElement(boundElement)) {
      throw new InvalidEditingException("readOnly", "Target is read-only.");
    }

    CreateTemplateBindingMode mode = new CreateTemplateBindingMode();
    UClassifier uc = ((ClassifierWrapper) template).getUmlClassifier();
    // CreateTemplateBindingMode decides whether the target classifier has template parameters;
    // without them the binding is refused before the store is touched.
    boolean isClass = mode.hasTemplateParameters(uc);
    if (!isClass) {
      throw new InvalidEditingException("invalidTemplateBinding", "Invalid template binding. "
          + "A template binding can be set from a class to a template class.");
    }

    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
    try {
      CreateTemplateBindingCommand command = new CreateTemplateBindingCommand();
      command.setSourceElement(((ClassifierWrapper) boundElement).getUmlClassifier());
      command.setTargetElement(uc);
      command.createAndInit(doc);
      UTemplateBinding binding = (UTemplateBinding) command.getCreatedElement();
      return (ITemplateBinding) ModelElementFactory.getInstance().toElement(binding);
    } catch (UMLSemanticsException e) {
      // Every semantic error from the binding command is reported as a loop error, whatever its
      // message.
      throw new InvalidEditingException("templateBindingLoopError",
          "Template binding relationship loops are not permitted.");
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
  }

  /**
   * The string-typed overload refuses a null or empty type name, then delegates with no IClass, so
   * the type is resolved or created from the name.
   */
  @Override
  public IClassifierTemplateParameter createTemplateParameter(IClass parent, String name, String type, Object defaultP)
      throws InvalidEditingException {

    // The empty-type test here is what keeps the string branch of createTemplateParameterV from
    // receiving an empty name.
    if (parent != null && name != null && type != null && !"".equals(type)) {
      return createTemplateParameterV(parent, name, type, null, defaultP);
    }
    throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
  }

  /**
   * Shared by both public overloads: the string overload passes a type name and a null iclass,
   * while the IClass overload passes a null type and its class. The parameter is created first,
   * then its type and optional default are set through SimpleTemplateParameter.
   */
  private IClassifierTemplateParameter createTemplateParameterV(IClass parent, String name, String type, IClass iclass,
      Object defaultP) throws InvalidEditingException {

    if (parent == null || name == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    // The parameter name uses mode 1 and is checked for uniqueness among the classifier's members
    // inside the try.
    final String normalizedName = NameValidator.normalizeName(name, 1);

    assertModelElement(parent);

    if (isReadOnlyElement(parent)) {
      throw new InvalidEditingException("readOnly", "Target is read-only.");
    }
    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
    try {
      // The uniqueness check comes before type resolution, so a clash is reported before any
      // missing type class is created.
      UClassifier uc = ((ClassifierWrapper) parent).getUmlClassifier();
      NameValidator.assertUniqueClassifierMemberName(uc, normalizedName);

      TypeExpression typeExpression = null;

      // A type string takes precedence over iclass. The string is split into a base name and an
      // array dimension, and the base name is looked up from the parent's scope.
      if (type != null) {
        // The base name and the dimension are read separately, and the dimension is carried into
        // the TypeExpression built below.
        String typeName = TypeExpression.getTypeName(type);
        int typeArrayDimension = TypeExpression.getArrayDimension(type);
        UClassifier uclass = (UClassifier) JomtUtilities.getExistedType(typeName,
            ((ClassifierWrapper) parent).getUmlClassifier());
        if (uclass == null) {
          // When no type of that name exists, a class with that name is created under the parent
          // through createClassifier, and iclass is replaced by it. That call keeps its own name
          // checks and error keys.
          iclass = createClassifier(parent, typeName, new CreateClassFromPrjCommand());
          uclass = ((ClassifierWrapper) iclass).getUmlClassifier();
        }
        typeExpression = new TypeExpression(uclass, typeArrayDimension);

      } else if (iclass != null) {
        // With no string, the IClass is used with dimension 0; when both are null, typeExpression
        // stays null and is applied as such.
        UClassifier uclass = ((ClassifierWrapper) iclass).getUmlClassifier();
        typeExpression = new TypeExpression(uclass, 0);

      }

      // The command receives only the name and the owning classifier; the type is set afterwards
      // on the Simple wrapper.
      CreateTemplateParameterCommand c = new CreateTemplateParameterCommand();
      UClassifierTemplateParameter parmUML = null;
      UClassifier clazz = ((ClassifierWrapper) parent).getUmlClassifier();
      c.setFeatureName(normalizedName);
      parmUML = c.createTemplateParameter(doc, clazz);
      // ensureWellFormed validates the new parameter before its type and default are set.
      parmUML.ensureWellFormed();

      // The parameter is accessed through its SimpleTemplateParameter wrapper from SimpleUmlUtil
      // to set type and default.
      SimpleTemplateParameter templet = (SimpleTemplateParameter) SimpleUmlUtil.getSimpleUml(parmUML);

      templet.setTypeExpression(typeExpression);

      TypeExpression defaultType = null;
      UClassifier uc2 = null;

      // 引数の型
      if (defaultP instanceof IClass) {
        // An IClass default becomes a dimension-0 type expression and goes through the validation
        // below.
        uc2 = ((ClassifierWrapper) defaultP).getUmlClassifier();
        defaultType = new TypeExpression(uc2, 0);
      } else if (defaultP instanceof String) {
        // For a primitive-typed parameter, a string default is stored as uninterpreted text and
        // skips validation because defaultType stays null. Any other type parses the string as a
        // type name with its array dimension.
        if (typeExpression != null && typeExpression.getClassifier() instanceof JUPrimitive) {
          templet.setDefault(new UExpression(new UUninterpreted((String) defaultP)));
        } else {
          // The default's base type is looked up by name and wrapped with the dimension parsed
          // from the same string.
          UClassifier type1 = JomtUtilities.getAttrDefType(TypeExpression.getTypeName((String) defaultP));
          defaultType = new TypeExpression(type1, TypeExpression.getArrayDimension((String) defaultP));
        }
      }
      // A default of any other kind, or null, leaves defaultType null and sets no default.
      if (defaultType != null) {
        if (JomtUtilities.validateTemplateParamType(defaultType, parmUML)) {
          templet.setDefaultExpression(defaultType);
        } else {
          throw new InvalidEditingException("templateParamTypeError",
              "This default value cannot be set to the template parameter.");
        }
      }
      return (IClassifierTemplateParameter) ModelElementFactory.getInstance().toElement(parmUML);
    } catch (InvalidEditingException e) {
      throw e;
    } catch (UMLSemanticsException e) {
      if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
        throw new InvalidEditingException("noNameError", "Name of the element should be input.");
      }
      throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
  }

  /**
   * The IClass overload does not refuse a null iclass; such a call creates the parameter with a
   * null type expression.
   */
  @Override
  public IClassifierTemplateParameter createTemplateParameter(IClass parent, String name, IClass iclass, Object defaultP)
      throws InvalidEditingException {
    return createTemplateParameterV(parent, name, null, iclass, defaultP);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void delete(IElement element) throws InvalidEditingException {
    // isDeletable covers null, the root model, ER elements and elements the project accessor
    // cannot reach, all reported as parameterError.
    if (!isDeletable(element)) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }
    if (isReadOnlyElement(element)) {
      throw new InvalidEditingException("readOnly", "Target is read-only.");
    }

    // The delete command comes from JomtUtilities rather than being constructed here.
    DeleteFromModelCommand cmd = JomtUtilities.getDeleteFromModelCommand();

    // The command's own transaction and read-only check are switched off: read-only was tested
    // just above, and transaction failure is read back from the command after execute.
    cmd.setUseTransaction(false);
    cmd.setReadOnlyCheck(false);
    // The set holds exactly one UML element, the unwrapped target.
    Set elements = new HashSet();
    elements.add(((ModelElementWrapper) element).getUmlElement());
    cmd.setElements(elements);
    cmd.execute();

    // Failure is read from command flags after execute instead of from an exception; a transaction
    // failure is checked before any unexpected error.
    if (cmd.isTransactionFailed()) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    }
    if (cmd.hasUnexpectedError()) {
      throw new InvalidEditingException("hasException", "An exception has occurred.");
    }
  }

  /**
   * @param element to be checked. may be null
   * @return if the specified element can be deleted return true.
   */
  private boolean isDeletable(IElement element) {
    // The null test comes first so that isRootModel and the instanceof tests never receive null,
    // and the accessibility query, which talks to the project accessor, is reached only for every
    // other case.
    if (element == null || this.isRootModel(element) || element instanceof IERDiagram || element instanceof IERModel
        || element instanceof IEREntity || element instanceof IERDatatype || element instanceof IERDomain
        || element instanceof IERAttribute || element instanceof IERRelationship
        || element instanceof IERSubtypeRelationship || !this.isAccessibleElement(element)) {
      return false;
    }
    return true;
  }

  /**
   * @param element to be checked.
   * @return true if element is read only otherwise false
   */
  private boolean isReadOnlyElement(IElement element) {
    // Callers check for null before calling, since this method dereferences element.
    if (element.isReadOnly()) {
      return true;
    }
    return false;
  }

  /**
   * Checks whether the element is accessible through the current project accessor.
   * 
   * @param element to be checked.
   * @return true if accessible, false otherwise or on any error
   */
  private boolean isAccessibleElement(IElement element) {
    // Defaults to false so that any failure in the query counts as not accessible.
    boolean result = false;
    try {
      // Any Throwable is swallowed, including a failed cast when the accessor is not an
      // EditorContext, so delete then reports parameterError.
      result = ((EditorContext) ProjectAccessorFactory.getProjectAccessor()).isAccessible(element);
    } catch (Throwable t) {
      result = false;
    }
    return result;
  }

  /**
   * Checks whether the element is the root model.
   * 
   * @param element to be checked.
   * @return true if the element is a model without an owner
   */
  private boolean isRootModel(IElement element) {
    // Only an IModel with no owner counts as the root; nested models return false.
    if (!(element instanceof IModel)) {
      return false;
    }
    if (element.getOwner() == null) {
      return true;
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void changeParent(INamedElement parent, INamedElement child) throws InvalidEditingException {
    // Moves child under parent, but only when ProjectDnDMode, obtained through ReflectionUtil,
    // says the child may be dropped on that parent. The change-parent command then runs without
    // its own transaction.
    if (parent == null || child == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    assertModelElement(parent);
    assertModelElement(child);

    // The drop test uses the child's UML element as the dragged element and asks canDropOn about
    // the parent's UML element.
    ProjectDnDMode dnd = ReflectionUtil.getProjectDnDMode();
    dnd.setDraggedElement(((ModelElementWrapper) child).getUmlModelElement());
    dnd.setDraggedElements(dnd.getDraggedElements());
    // A refused drop becomes invalidParent, and nothing is moved.
    boolean enabled = dnd.canDropOn(((ModelElementWrapper) parent).getUmlModelElement());
    if (!enabled) {
      throw new InvalidEditingException("invalidParent", "Parent is invalid.");
    }

    // The change-parent command also comes from ReflectionUtil and receives the child as a
    // one-element array.
    ChangeParentCommand cmd = ReflectionUtil.getChangeParentCommand();
    cmd.setTransactional(false);
    cmd.setNewParent(((ModelElementWrapper) parent).getUmlModelElement());
    cmd.setElements(new UModelElement[] { ((ModelElementWrapper) child).getUmlModelElement() });
    cmd.execute();
  }

  /**
   * A null element passes, which is what lets optional arguments such as a missing return class
   * through; only a non-null element that is not a ModelElementWrapper is refused.
   */
  protected void assertModelElement(IElement element) throws InvalidEditingException {
    if (element != null && !(element instanceof ModelElementWrapper)) {
      throw new InvalidEditingException("illegalModelType", "Please check the model type.");
    }
  }

  /**
   * Accepts attributes, operations, associations, dependencies, realizations, generalizations,
   * classes and messages; any other kind is refused with illegalModelType.
   */
  private void assertSupportedType(INamedElement element) throws InvalidEditingException {
    if (!(element instanceof IAttribute) && !(element instanceof IOperation) && !(element instanceof IAssociation)
        && !(element instanceof IDependency) && !(element instanceof IRealization)
        && !(element instanceof IGeneralization) && !(element instanceof IClass) && !(element instanceof IMessage)) {
      throw new InvalidEditingException("illegalModelType", "Please check the model type.");
    }
  }

  /**
   * Determines if the element passed in is the root model.
   * 
   * @param element the IElement to be checked
   * @return true if root model, otherwise false.
   */
  private boolean isRootModelElement(IElement element) {
    // Same test as isRootModel, used by createTaggedValue to decide whether the namespace
    // restriction applies.
    if (!(element instanceof IModel)) {
      return false;
    }
    if (element.getOwner() == null) {
      return true;
    }
    return false;
  }

  /**
   * Used by createDependency on both ends before the wrapper check.
   */
  private void assertClassOrPackage(INamedElement element) throws InvalidEditingException {
    if (!(element instanceof IClass) && !(element instanceof IPackage)) {
      throw new InvalidEditingException("illegalModelType", "Please check the model type.");
    }
  }

  /**
   * Packages pass unless they are ER models. Subsystems return early, plain packages fall through,
   * and non-ER models pass after the inner test; outside packages only classes pass.
   */
  private void assertContainer(INamedElement element) throws InvalidEditingException {
    // Model, subsystem and plain package are told apart only inside the package branch, so the
    // order of the instanceof tests matters.
    if (element instanceof IPackage) {
      if (element instanceof IModel) {
        if (element instanceof IERModel) {
          throw new InvalidEditingException("illegalModelType", "Please check the model type.");
        }
      } else if (element instanceof ISubsystem) {
        return;
      }
    } else if (!(element instanceof IClass)) {
      // Any element that is neither a package nor a class is refused here.
      throw new InvalidEditingException("illegalModelType", "Please check the model type.");
    }
  }

  /**
   * Used by the requirement relations; only IRequirement instances pass.
   */
  private void assertRequirement(INamedElement element) throws InvalidEditingException {
    if (!(element instanceof IRequirement)) {
      throw new InvalidEditingException("illegalModelType", "Please check the model type.");
    }
  }

  /**
   * Used by createVerifyDependency for its source; only ITestCase instances pass.
   */
  private void assertTestCase(INamedElement element) throws InvalidEditingException {
    if (!(element instanceof ITestCase)) {
      throw new InvalidEditingException("illegalModelType", "Please check the model type.");
    }
  }

  /**
   * The three language setters pass fixed profile names to setLanguageProfile, and the same names
   * select profile keys in validateProfileName.
   */
  @Override
  public void setLanguageCSharp(IModel model, boolean on) throws InvalidEditingException {
    setLanguageProfile(model, "c_sharp", on);
  }

  @Override
  public void setLanguageCPlus(IModel model, boolean on) throws InvalidEditingException {
    setLanguageProfile(model, "c_plus", on);
  }

  @Override
  public void setLanguageJava(IModel model, boolean on) throws InvalidEditingException {
    setLanguageProfile(model, "java", on);
  }

  /**
   * Adds or removes a language profile on the root model.
   * 
   * @param model the IModel on which a specific language profile will be set.
   * @param profileName the name of a language profile, such as "java".
   * @param on if this profile is added(true), otherwise this profile is removed.
   * @throws InvalidEditingException
   */
  private void setLanguageProfile(IModel model, String profileName, boolean on) throws InvalidEditingException {
    // Only the root model, one with no owner, is accepted, and its UML element must be the same
    // object as the project model returned by ModelAccess.
    if (model == null || model.getOwner() != null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }
    assertModelElement(model);

    final UElement umlModel = ((ModelElementWrapper) model).getUmlElement();
    // Identity comparison with the project model refuses a root-looking model that belongs
    // elsewhere.
    if (umlModel == null || umlModel != ModelAccess.getProjectModel()) {
      throw new InvalidEditingException("illegalModelType", "Please check the model type.");
    }

    // The on flag picks between the add and remove profile commands; both take the profile name as
    // their argument string.
    AbstractCommand cmd = null;
    if (on) {
      cmd = new AddLanguageProfileCommand();
    } else {
      cmd = new RemoveLanguageProfileCommand();
    }

    // The command runs without its own transaction, like delete and changeParent.
    cmd.setUseTransaction(false);
    cmd.setArgumentString(profileName);
    cmd.execute();

  }

  /**
   * Creates a port on a classifier. The name uses mode 0, so it may be null, and a null name
   * selects the unnamed createPort overload. There is no name uniqueness check here.
   */
  @Override
  public IPort createPort(IClass sourceClass, String name) throws InvalidEditingException {
    if (sourceClass == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }
    // Normalization runs before the wrapper and read-only tests, as in the other creators.
    final String normalizedName = NameValidator.normalizeName(name, 0);

    assertModelElement(sourceClass);
    if (isReadOnlyElement(sourceClass)) {
      throw new InvalidEditingException("readOnly", "Target is read-only.");
    }

    final JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

    final SimplePort port = new SimplePort(doc);
    UPort ret = null;
    // A non-null name is passed to the named createPort overload; otherwise SimplePort names the
    // port itself.
    if (normalizedName != null) {
      ret = port.createPort((UClassifier) ((ClassifierWrapper) sourceClass).getUmlModelElement(), normalizedName);
    } else {
      ret = port.createPort((UClassifier) ((ClassifierWrapper) sourceClass).getUmlModelElement());
    }

    return (IPort) ModelElementFactory.getInstance().toElement(ret);
  }

  /**
   * Node, component and artifact creation go through createClassifier, where the command type
   * selects the uniqueness rule: element, component and generic name checks respectively.
   */
  @Override
  public INode createNode(IPackage parent, String name) throws InvalidEditingException {
    return (INode) createClassifier(parent, name, new CreateNodeFromPrjCommand());
  }

  @Override
  public IComponent createComponent(IPackage parent, String name) throws InvalidEditingException {
    return (IComponent) createClassifier(parent, name, new CreateComponentFromPrjCommand());
  }

  /**
   * The artifact command maps to assertUniqueName in createClassifier; the result is cast to
   * IArtifact.
   */
  @Override
  public IArtifact createArtifact(IPackage parent, String name) throws InvalidEditingException {
    return (IArtifact) createClassifier(parent, name, new CreateArtifactFromPrjCommand());
  }
}
